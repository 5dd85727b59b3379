/*
 * Room DAO for favorite links, reading favorited media through a join and removing links by media
 * id or by entity.
 */
package com.velvenia.nhacdj2018.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.velvenia.nhacdj2018.data.Favorite
import com.velvenia.nhacdj2018.data.Media
import io.reactivex.Single

@Dao
interface FavoriteDao {
    @Query("""
        SELECT * FROM medias
        INNER JOIN favorites ON medias.id = favorites.medias_id
    """)
    @Transaction
    fun getFavorites(): Single<List<Media>>

    /**
     * Removes every favorites row for this media id and emits how many were deleted; 0 means none
     * existed.
     */
    @Query("""
        DELETE FROM favorites WHERE medias_id = :id
    """)
    fun deleteById(id: Int): Single<Int>

    /**
     * The number of favorite rows for this media id: above zero means favorited.
     */
    @Query("SELECT COUNT(*) FROM favorite WHERE id = :id")
    fun isFavorite(id: Int): Single<Int>

    /**
     * Room matches the row by the primary key of the given Favorite and emits the deleted count.
     */
    @Delete
    fun delete(favorite: Favorite): Single<Int>

    @Insert
    fun insert(favorite: Favorite): Single<Long>
}
