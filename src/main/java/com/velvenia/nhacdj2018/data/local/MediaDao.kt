/*
 * Room DAO that writes media rows, overwriting on key clashes when inserting.
 */
package com.velvenia.nhacdj2018.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import com.velvenia.nhacdj2018.data.Media
import io.reactivex.Single

@Dao
interface MediaDao {

    /**
     * Matches by primary key and emits the number of rows changed, 0 if none matched.
     */
    @Update
    fun update(media: Media): Single<Int>

    /**
     * REPLACE deletes any row with the same key before inserting, and the array holds one row id
     * per input item.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(medias: List<Media>): Single<Array<Long>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(media: Media): Single<Long>
}
