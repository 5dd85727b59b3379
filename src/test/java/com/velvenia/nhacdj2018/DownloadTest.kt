/*
 * Checks downloading songs three ways: through the service that startDownload launches, through
 * Downloader alone with a cancel, and through the downloads screen. Each song comes from the home
 * list, which needs a new MainActivity and a finished load. The download helper runs the started
 * service by hand and then waits until the database records the song. After that the tests check
 * the file, the notification, the list and the cleanup.
 */
package com.velvenia.nhacdj2018

import android.app.NotificationManager
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.velvenia.nhacdj2018.data.Download
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.download.DownloadActivity
import com.velvenia.nhacdj2018.download.DownloadService
import com.velvenia.nhacdj2018.download.Downloader
import com.velvenia.nhacdj2018.download.startDownload
import com.velvenia.nhacdj2018.main.MainActivity
import com.velvenia.nhacdj2018.media.fragment.MediaListFragment
import com.velvenia.nhacdj2018.utils.getMusicFolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import phone.Phone
import java.io.File
import java.io.IOException

class DownloadTest : AppTestBase() {

    /**
     * Shadow of the system notification manager, looked up again on each access.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun song(index: Int): Media {
        // Each call starts a new MainActivity and waits until the home list holds its 29 songs, ad
        // rows left out.
        val home = page(start<MainActivity>(), 0) as MediaListFragment
        val adapter = mediaAdapter(home.requireView().findViewById(R.id.list_data))
        Phone.idleUntil { songs(adapter).size == 29 }
        return songs(adapter)[index]
    }

    /**
     * Queues the download as the app does, and has the device run the service it starts.
     */
    private fun download(media: Media): File {
        // Clearing first makes nextStartedService return the intent from this startDownload call,
        // not one left from earlier.
        shadowOf(app).clearStartedServices()
        app.startDownload(media)
        val intent = shadowOf(app).nextStartedService
        // Robolectric records started services without running them, so the service is created and
        // handed the intent here.
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 0)
        val file = File(getMusicFolder(app), media.sourceName)
        // The file can exist before it is complete, so the download row in the database is what
        // marks it done.
        Phone.idleUntil { read { it.downloadDao().getDownloads() }.any { it.id == media.id } }
        return file
    }

    @Test
    fun downloadSavesFileRecordsItAndNotifies() {
        val media = song(0)
        val file = download(media)
        assertTrue(file.length() > 0)
        // The service posts "complete" on its worker thread just after recording the download.
        val complete = app.getString(R.string.download_complete)
        // Notification 781 keeps its id while its text changes, so the test polls until the text
        // is the complete string.
        Phone.idleUntil { shadowOf(notifications.getNotification(781)).contentText == complete }
        val done = notifications.getNotification(781)
        // The finished notification's delete intent goes back to DownloadService with
        // download_action 2.
        val delete = shadowOf(done.deleteIntent).savedIntent
        assertEquals(DownloadService::class.java.name, delete.component!!.className)
        assertEquals(2, delete.getIntExtra("download_action", -1))
    }

    @Test
    fun cancelStopsDownloadReportsOnceAndRemovesPartialFile() {
        val media = song(1)
        val downloader = Downloader()
        val events = ArrayList<String>()
        // The assertions right after this call read events without waiting, so download must run
        // and report within the call.
        downloader.download(media.source, getMusicFolder(app), media.sourceName, object : Downloader.DownloadListener {
            override fun onStart() { events.add("start") }
            // ArrayList.add returns true, so every progress callback calls cancel, starting with
            // the first.
            override fun onProgress(progress: Int) { if (events.add("progress")) downloader.cancel() }
            override fun onError(e: IOException) { events.add("error") }
            override fun onComplete() { events.add("complete") }
            override fun onCancel() { events.add("cancel") }
        })
        // distinct() folds repeated progress events, so only the order of first appearances is
        // checked: no error or complete, and cancel exactly once.
        assertEquals(listOf("start", "progress", "cancel"), events.distinct())
        assertEquals(1, events.count { it == "cancel" })
        // The cancel must leave no partial file in the music folder.
        assertFalse(File(getMusicFolder(app), media.sourceName).exists())
    }

    @Test
    fun downloadsScreenListsPlaysAndDeletesWithFile() {
        val media = song(2)
        val file = download(media)
        // The controller is kept so the screen can be paused and resumed later.
        val controller = Robolectric.buildActivity(DownloadActivity::class.java).setup()
        val screen = controller.get()
        val adapter = mediaAdapter(screen.findViewById(R.id.list_download))
        Phone.idleUntil { adapter.itemCount == 1 }
        // A downloaded row's source is the local file path, not the remote URL.
        assertEquals(file.path, adapter.getMediaList()[0].source)

        screen.onItemClick(0)
        assertEquals(file.path, app.audioService!!.getCurrentMedia()!!.source)

        // On this screen the favorite button asks to delete, and the positive button removes both
        // the row and the file.
        screen.onFavoriteClick(0)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Phone.idleUntil { adapter.itemCount == 0 }
        assertFalse(file.exists())
        assertEquals(View.VISIBLE, screen.findViewById<TextView>(R.id.empty_download).visibility)

        // A download removed while the screen is hidden is gone when it returns.
        read { it.downloadDao().insert(Download(media.id)) }
        // Pausing and resuming reloads the list, which now shows the row inserted while the screen
        // was away.
        controller.pause().resume()
        Phone.idleUntil { adapter.itemCount == 1 }
        // Deleting the row and resuming again empties the list, so the screen reads the database
        // again on each resume.
        read { it.downloadDao().delete(Download(media.id)) }
        controller.pause().resume()
        Phone.idleUntil { adapter.itemCount == 0 }
    }
}
