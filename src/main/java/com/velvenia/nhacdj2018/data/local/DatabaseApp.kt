/*
 * Room database over the media, favorite and download tables; it hands out one DAO per table and
 * chains each media insert with its favorite or download link, so the link row is written only
 * after its media row.
 */
package com.velvenia.nhacdj2018.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.velvenia.nhacdj2018.data.Download
import com.velvenia.nhacdj2018.data.Favorite
import com.velvenia.nhacdj2018.data.Media
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

@Database(
    entities = [Media::class, Favorite::class, Download::class],
    version = 31
)
abstract class DatabaseApp : RoomDatabase() {

    abstract fun localDao(): LocalDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun downloadDao(): DownloadDao
    abstract fun mediaDao(): MediaDao

    // Stores the media first, then links it as downloaded
    fun saveDownload(data: Media): Single<Long> {
        // The link insert runs only after the media insert succeeds; no scheduler is set here, so
        // the caller's subscribeOn decides the thread.
        return mediaDao().insert(data).flatMap { downloadDao().insert(Download(data.id)) }
    }

    // Stores the media on the io scheduler, then links it as favorite
    fun saveFavorite(data: Media): Single<Long> {
        return mediaDao()
            .insert(data)
            .subscribeOn(Schedulers.io())
            .flatMap { favoriteDao().insert(Favorite(data.id)) }
    }

    /**
     * Removes only the download link row; the media row stays in medias.
     */
    fun deleteDownload(id: Int): Single<Int> {
        return downloadDao().delete(Download(id)).subscribeOn(Schedulers.io())
    }

    fun deleteFavorite(id: Int): Single<Int> {
        return favoriteDao().delete(Favorite(id)).subscribeOn(Schedulers.io())
    }

}
