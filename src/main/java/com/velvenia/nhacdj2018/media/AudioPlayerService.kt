/*
 * Plays a playlist of Media items through one MediaPlayer at a time and keeps a foreground media
 * notification for the current track. play() releases the old player, announces the song, posts
 * the notification and prepares a fresh player asynchronously; onPrepared then starts it, marks it
 * prepared, begins 500 ms position polling and reports the duration. Completion moves to the next
 * index unless looping is on, and notification buttons reach the same pause, resume, next and
 * previous methods through onStartCommand. Clients bind through LocalBinder, and setPlaylist must
 * run before next or previous can do anything.
 */
package com.velvenia.nhacdj2018.media

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.utils.AdConfig
import com.velvenia.nhacdj2018.utils.ThumbnailTask
import com.velvenia.nhacdj2018.utils.coverUrl
import com.velvenia.nhacdj2018.utils.createMediaNotification
import com.velvenia.nhacdj2018.utils.createNotificationChannel
import com.velvenia.nhacdj2018.utils.createPendingIntent
import com.velvenia.nhacdj2018.utils.showNotification
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class AudioPlayerService : Service(),
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener,
    ThumbnailTask.Listener {

    private var mediaPlayer: MediaPlayer? = null
    /**
     * False from play() until onPrepared; resume and seekTo use it to tell a started player from
     * one still preparing.
     */
    private var prepared = false

    /**
     * Index of the current track in playlist, -1 until setPlaylist runs.
     */
    private var currentIndex = UNSPECIFIED_INDEX

    private val stateListeners = ArrayList<PlaybackListener>()
    /**
     * Copy-on-write because the polling thread iterates it while the main thread may add or remove
     * listeners.
     */
    private val progressListeners = CopyOnWriteArrayList<PositionListener>()
    private var duration: Int? = null
    private var progressExecutor: ScheduledExecutorService? = null

    private var playlist: ArrayList<Media>? = null
    private var currentMedia: Media? = null

    private val binder = LocalBinder()

    private var looping: Boolean = false

    private var notificationBuilder: NotificationCompat.Builder? = null

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    /**
     * Polling stops before the player is released, so no tick keeps reading a player being torn
     * down.
     */
    private fun releasePlayer() {
        stopProgressUpdates()
        if (mediaPlayer != null) {
            mediaPlayer!!.isPlaying
            mediaPlayer?.stop()
        }
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Listeners hear onCompleted first; then the next track starts, or after the last track
     * nothing more plays.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        stateListeners.forEach { it.onCompleted(currentMedia) }
        if (!looping) {
            playNext()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopProgressUpdates()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onPrepared(player: MediaPlayer?) {
        player?.start()
        prepared = true
        startProgressUpdates()
        duration = player?.duration
        // A local broadcast with action prepared234 is sent for receivers outside the listener
        // lists, before the duration callback.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("prepared234"))
        stateListeners.forEach { it.onDurationReady(duration) }
    }

    private fun stopProgressUpdates() {
        progressExecutor?.shutdownNow()
        progressExecutor = null
    }

    /**
     * Ticks every 500 ms, the first one immediately, on the executor's own thread. Position
     * listeners are therefore called off the main thread. A running poll is replaced, not doubled.
     */
    private fun startProgressUpdates() {
        stopProgressUpdates()
        if (progressExecutor == null) progressExecutor = Executors.newSingleThreadScheduledExecutor()
        progressExecutor?.scheduleAtFixedRate(createProgressTask(), 0, 500, TimeUnit.MILLISECONDS)
    }

    private fun createProgressTask(): Runnable {
        return Runnable {
            // Reads the field on each tick, so after play() swaps players it reports the new one,
            // and null while no player exists.
            val position = mediaPlayer?.currentPosition
            progressListeners.forEach { it.onPositionUpdate(position) }
        }
    }

    companion object {
        private const val UNSPECIFIED_INDEX = -1
    }

    fun isPlaying(): Boolean {
        // Copied into a local so the null check still holds for the isPlaying call.
        val mediaPlayer = mediaPlayer
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying
        }
        return false
    }

    fun isLooping(): Boolean {
        return looping
    }

    fun playNext() {
        playlist?.let {
            // Example: with three tracks at index 2, nextIndex is 3, not below the size, so
            // nothing changes.
            val nextIndex = currentIndex + 1
            if (nextIndex < it.size) {
                val mediaToPlay = it[nextIndex]
                currentIndex = nextIndex
                play(mediaToPlay)
            }
        }

    }

    @SuppressLint("RestrictedApi")
    fun pause() {
        stateListeners.forEach { it.onPaused(currentMedia) }

        notificationBuilder?.let {
            val playAction = NotificationCompat.Action(
                R.drawable.ic_play_arrow_white_24dp,
                getString(R.string.play),
                createPendingIntent(1, 13)
            )
            // Overwrites action slot 1 with a play button whose intent carries code 13, which
            // onStartCommand maps to resume.
            notificationBuilder?.mActions?.set(1, playAction)
            val notification = it.build()
            showNotification(notification)
        }

        // Leaves foreground state but keeps the notification shown.
        stopForeground(false)

        // Polling stops before pausing; a player still preparing or already paused is left alone.
        mediaPlayer?.let {
            if (it.isPlaying) {
                stopProgressUpdates()
                it.pause()
            }
        }
    }

    fun playPrevious() {
        playlist?.let {
            val previousIndex = currentIndex - 1
            // At index 0 previousIndex is -1, so the call does nothing.
            if (previousIndex > -1 && previousIndex < it.size) {
                val mediaToPlay = it[previousIndex]
                currentIndex = previousIndex
                play(mediaToPlay)
            }
        }
    }

    /**
     * Does nothing without current media. Listeners are told before playback starts, and the
     * notification is reposted through startForeground. A prepared player simply restarts with
     * polling, while an unprepared one is replaced by play(), which prepares the track again.
     */
    fun resume() {
        currentMedia?.let {
            stateListeners.forEach { it.onResumed(currentMedia) }
            showNotification(it)
            mediaPlayer?.let { player ->
                if (!player.isPlaying) {
                    if (prepared) {
                        mediaPlayer?.start()
                        startProgressUpdates()
                    } else {
                        play(it)
                    }
                }
            }
        }
    }

    fun togglePlayPause() {
        if (isPlaying()) {
            pause()
        } else {
            resume()
        }
    }

    /**
     * Gives clients in the same process a direct reference to the service.
     */
    inner class LocalBinder : Binder() {
        fun getService(): AudioPlayerService = this@AudioPlayerService
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // action codes sent by the notification's player buttons
        val action = intent?.getIntExtra("action", -1)

        // A missing extra gives -1 and a null intent gives null, so neither matches a branch.
        if (action == 12) {
            pause()
        } else if (action == 13) {
            resume()
        } else if (action == 14) {
            playNext()
        } else if (action == 15) {
            playPrevious()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    fun getCurrentMedia(): Media? {
        return currentMedia
    }

    fun getDuration(): Int? {
        return duration
    }

    /**
     * The channel is created on every call, and the app icon serves as large icon until the cover
     * arrives in onBitmapLoaded.
     */
    private fun showNotification(media: Media) {
        val channelName: String = getString(R.string.notification_chanel_name)
        val channelDescription: String = getString(R.string.notification_chanel_description)
        createNotificationChannel(channelName, channelDescription)

        val bitmap = BitmapFactory.decodeResource(
            resources,
            R.drawable.icon_app_1024
        )
        notificationBuilder = createMediaNotification(
            smallIcon = R.drawable.ic_headset_white_24dp,
            title = media.name,
            artist = "Nhạc Sàn Nhạc DJ",
            isPlaying = true,
            largeIcon = bitmap
        )

        // Uses currentMedia, which play() sets to the same media before calling here.
        currentMedia?.thumbnail2
            ?.coverUrl()
            ?.let {
                loadThumbnail(it)
            }
        // Id 875 is reused by onBitmapLoaded, so the cover replaces this notification rather than
        // adding another.
        startForeground(875, notificationBuilder?.build())
    }

    /**
     * An index outside the list throws from get; a null playlist makes play(null) just release the
     * current player.
     */
    fun setPlaylist(
        playlist: ArrayList<Media>?,
        currentIndex: Int
    ) {
        this.playlist = playlist
        this.currentIndex = currentIndex
        play(playlist?.get(currentIndex))
    }

    /**
     * Applied to the current player now and to each new player in play().
     */
    fun setLooping(looping: Boolean) {
        this.looping = looping
        mediaPlayer?.isLooping = looping
    }

    fun seekTo(progress: Int?) {
        // Ignored while the player is preparing or when progress is null.
        if (prepared && progress != null) {
            mediaPlayer?.seekTo(progress)

        }
    }

    fun removePlaybackListener(listener: PlaybackListener) {
        stateListeners.remove(listener)
    }

    private fun loadThumbnail(thumbnailUrl: String) {
        // The cover is fetched only while AdConfig.blurRadius is below 30.
        if (AdConfig.blurRadius < 30) {
            ThumbnailTask(this).execute(thumbnailUrl)
        }
    }

    fun removePositionListener(listener: PositionListener) {
        progressListeners.remove(listener)
    }

    /**
     * onSongChanged fires before currentMedia changes, and prepared goes false so seekTo and
     * resume wait for onPrepared. A null media only releases the current player.
     */
    private fun play(media: Media?) {
        releasePlayer()
        media?.let {
            stateListeners.forEach { it.onSongChanged(media) }
            this.currentMedia = media

            showNotification(media)

            prepared = false
            //create new mediaPlayer
            mediaPlayer = MediaPlayer()
            mediaPlayer?.apply {
                isLooping = looping
                setOnPreparedListener(this@AudioPlayerService)
                setOnCompletionListener(this@AudioPlayerService)
                setDataSource(media.source)
                prepareAsync()
            }
        }
    }

    fun addPlaybackListener(listener: PlaybackListener) {
        stateListeners.add(listener)
    }

    fun addPositionListener(listener: PositionListener) {
        progressListeners.add(listener)
    }

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        // A null bitmap leaves the app icon in place.
        bitmap?.let {
            notificationBuilder?.setLargeIcon(bitmap)
            startForeground(875, notificationBuilder?.build())
        }
    }
}
