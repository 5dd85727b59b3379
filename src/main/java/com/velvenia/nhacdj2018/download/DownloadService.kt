/*
 * Downloads one media item per intent into the music folder and reports its state through
 * notifications. An intent with action 1 stores the media in currentData and starts a Downloader,
 * which reports back through onStart, onProgress, onComplete, onError and onCancel. An intent with
 * action 2 is seen in onStartCommand and cancels the running downloader. A finished download is
 * saved to the database, which is where DownloadActivity reads its list.
 */
package com.velvenia.nhacdj2018.download

import android.app.IntentService
import android.content.Intent
import android.widget.Toast
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.utils.createNotificationChannel
import com.velvenia.nhacdj2018.utils.getMusicFolder
import com.velvenia.nhacdj2018.utils.showDownloadCancelNotification
import com.velvenia.nhacdj2018.utils.updateDownloadNotification
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class DownloadService : IntentService("download_service"), Downloader.DownloadListener, KodeinAware {

    /**
     * currentData is already set here because onHandleIntent assigns it before starting the
     * download.
     */
    override fun onCancel() {
        showDownloadCancelNotification(this, currentData)
        Toast.makeText(this, R.string.download_cancel, Toast.LENGTH_LONG).show()
    }

    override val kodein: Kodein by closestKodein()
    private val databaseApp: DatabaseApp by instance()
    /**
     * Kept in a field so that onStartCommand, on the main thread, can cancel a download that
     * onHandleIntent is still running on the worker thread.
     */
    private var downloader: Downloader? = null
    private lateinit var currentData: Media


    override fun onStart() {
        updateDownloadNotification(this, currentData, 0)
    }

    /**
     * Limits notification updates to one every 2000 ms. For example, a report 1500 ms after the
     * last shown one is dropped, and one at 2000 ms or later is shown. The starting time is when
     * the service was created, so reports in its first two seconds are also dropped.
     */
    override fun onProgress(progress: Int) {
        val now = System.currentTimeMillis()
        if (now - lastProgressTime < 2000) {
            return
        }

        lastProgressTime = now
        updateDownloadNotification(this, currentData, progress)
    }

    override fun onError(e: IOException) {
        e.printStackTrace()
        // A progress value of -1 marks the notification as failed.
        updateDownloadNotification(this, currentData, -1)
    }

    private var lastProgressTime = System.currentTimeMillis()
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * The record is saved without waiting for the result, and the notification is set to 100
     * straight away.
     */
    override fun onComplete() {

        val disposable = databaseApp.saveDownload(currentData).subscribe({
        }) { t: Throwable -> t.printStackTrace() }
        disposables.add(disposable)
        updateDownloadNotification(this, currentData, 100)
    }


    override fun onCreate() {
        super.onCreate()
        val name = getString(R.string.notification_chanel_name)
        val description = getString(R.string.notification_chanel_description)
        // The channel is created before any notification in this service is posted.
        createNotificationChannel(name, description)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onHandleIntent(intent: Intent?) {
        // A missing extra reads as -1, and a null intent gives a null action, so neither case
        // starts a download.
        val action = intent?.getIntExtra("download_action", -1)
        if (action == 1) {
            val media: Media? = intent?.getParcelableExtra("download_url")
            if (media != null) {
                currentData = media
                downloader = Downloader()
                downloader?.download(media.source, getMusicFolder(this), media.sourceName, this)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.getIntExtra("download_action", -1)
        // Cancel is handled here because onHandleIntent only runs queued intents after the current
        // download ends. The intent is still passed to super and queued, but onHandleIntent
        // ignores action 2.
        if (action == 2) {
            downloader?.cancel()
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
