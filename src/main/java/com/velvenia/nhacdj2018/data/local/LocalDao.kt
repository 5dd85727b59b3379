/*
 * Room DAO with no queries, still exposed through DatabaseApp.localDao().
 */
package com.velvenia.nhacdj2018.data.local

import androidx.room.Dao

@Dao
interface LocalDao {
}
