/*
 * Room DAO for download links, reading their joined media rows and adding or removing single
 * links.
 */
package com.velvenia.nhacdj2018.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.velvenia.nhacdj2018.data.Download
import com.velvenia.nhacdj2018.data.Media
import io.reactivex.Single

@Dao
interface DownloadDao {
    /**
     * SELECT * returns columns from both tables, and Room maps those matching Media onto each
     * result.
     */
    @Query("""
        SELECT * from medias
        INNER JOIN downloaded ON medias.id = downloaded.medias_id
    """)
    @Transaction
    fun getDownloads(): Single<List<Media>>

    @Delete
    fun delete(download: Download): Single<Int>

    /**
     * Uses Room's default ABORT strategy, so a key clash fails the Single with an error.
     */
    @Insert
    fun insert(download: Download): Single<Long>
}
