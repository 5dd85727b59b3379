package com.velvenia.nhacdj2018.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import com.velvenia.nhacdj2018.data.Media
import g.a.i_2

@Dao
interface MediaDao {

    @Update
    fun update(media: Media): i_2<Int>

    /**
     * REPLACE overwrites a row with the same key instead of failing. The returned row ids follow
     * the list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(medias: List<Media>): i_2<Array<Long>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(media: Media): i_2<Long>
}
