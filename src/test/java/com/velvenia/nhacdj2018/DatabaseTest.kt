/*
 * Checks how the Room database DatabaseApp treats an old schema and whether saved rows outlast
 * closing it. The migration test writes a version 2 file by hand before anything opens the
 * database, so the first injected DatabaseApp has to upgrade it. The second test writes through
 * one instance, closes it, and reads through a new one built from DataModule.
 */
package com.velvenia.nhacdj2018

import android.database.sqlite.SQLiteDatabase
import com.velvenia.nhacdj2018.data.DataModule
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.Kodein
import org.kodein.di.direct
import org.kodein.di.generic.instance

class DatabaseTest : AppTestBase() {

    @Test
    fun versionTwoDatabaseMigratesToFourAndClearsRows() {
        // The file has to exist at the app's database path as "local.db" before the first inject,
        // so that opening it runs the upgrade.
        val file = app.getDatabasePath("local.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE `media` (`id` INTEGER NOT NULL, `song_name` TEXT NOT NULL, `song_view` INTEGER NOT NULL, `song_duration` INTEGER NOT NULL, `song_url` TEXT NOT NULL, `source` TEXT NOT NULL, `category_id` INTEGER NOT NULL, `song_image` TEXT, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("CREATE TABLE `category` (`id` INTEGER NOT NULL, `category_name` TEXT NOT NULL, `category_thumbnail` TEXT NOT NULL, `category_description` TEXT, `category_status` INTEGER NOT NULL, `category_app` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("CREATE TABLE `favorite` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("CREATE TABLE `download` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("INSERT INTO media VALUES (7, 'Old', 1, 2, 'old.mp3', '/old.mp3', 1, NULL, '2018')")
            it.execSQL("INSERT INTO favorite VALUES (7)")
            it.execSQL("INSERT INTO download VALUES (7)")
            // The user version of 2 marks the file as the old schema, and the row in each table
            // shows whether the upgrade keeps or drops data.
            it.version = 2
        }

        // This first read opens DatabaseApp, so the upgrade runs here, and the row with id 7 must
        // not come back from either table.
        assertEquals(emptyList<Media>(), read { it.favoriteDao().getFavorites() })
        assertEquals(emptyList<Media>(), read { it.downloadDao().getDownloads() })
        val db = inject<DatabaseApp>().openHelper.readableDatabase
        // The upgrade ends at version 4, and the media table gains a thumbnail_2 column while
        // staying empty.
        assertEquals(4, db.version)
        db.query("SELECT * FROM media").use {
            assertEquals(0, it.count)
            assertTrue(it.getColumnIndex("thumbnail_2") >= 0)
        }
    }

    @Test
    fun favoritesAndDownloadsSurviveReopening() {
        val media = Media(9, "Kept", 1, 2, "kept.mp3", "/kept.mp3", 1, null, "t.png", "2019")
        val first = inject<DatabaseApp>()
        first.saveFavorite(media).blockingGet()
        first.saveDownload(media).subscribeOn(Schedulers.io()).blockingGet()
        // Closing the first instance before building another from DataModule makes the second read
        // go through a separate open of the same file.
        first.close()

        val reopened = Kodein { import(DataModule(app).kodein) }.direct.instance<DatabaseApp>()
        // The Media read back from each table must equal the one saved, null image included.
        assertEquals(listOf(media), reopened.favoriteDao().getFavorites().subscribeOn(Schedulers.io()).blockingGet())
        assertEquals(listOf(media), reopened.downloadDao().getDownloads().subscribeOn(Schedulers.io()).blockingGet())
    }
}
