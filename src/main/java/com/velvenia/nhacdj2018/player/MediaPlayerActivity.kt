/*
 * Shows the audio service's current song and passes the screen's buttons and seek bar on to that
 * service. From onStart to onStop it is registered for playback and position callbacks, so no
 * updates reach the views while they are hidden. Each service call uses a safe call on
 * getAudioService(), so with no service a press does nothing and the displays fall back to 0 or to
 * not playing. Favorites go through a FavoritePresenter that holds both DAOs, and the sleep timer
 * runs by starting TimerService.
 */
package com.velvenia.nhacdj2018.player

import android.content.Intent
import android.os.Bundle
import android.widget.SeekBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.FavoriteDao
import com.velvenia.nhacdj2018.data.local.MediaDao
import com.velvenia.nhacdj2018.download.startDownload
import com.velvenia.nhacdj2018.getAudioService
import com.velvenia.nhacdj2018.media.PlaybackListener
import com.velvenia.nhacdj2018.media.PositionListener
import com.velvenia.nhacdj2018.timer.TimerService
import com.velvenia.nhacdj2018.ui.BaseActivity
import com.velvenia.nhacdj2018.ui.timer.TimerDialog
import com.velvenia.nhacdj2018.utils.coverUrl
import com.velvenia.nhacdj2018.utils.formatDuration
import kotlinx.android.synthetic.main.activity_media_player.*
import org.kodein.di.generic.instance

/**
 * Player screen: shows the service's current song with its position and duration, and drives
 * play/pause, next, previous, loop, seeking, favorite, download and the sleep timer.
 */
class MediaPlayerActivity : BaseActivity(),
    PlaybackListener,
    PositionListener,
    FavoriteView,
    TimerDialog.TimerListener {

    /**
     * Both DAOs are resolved lazily from BaseActivity's Kodein container on first use, and that
     * happens in onCreate.
     */
    private val favoriteDao: FavoriteDao by instance()
    private val mediaDao: MediaDao by instance()
    private lateinit var presenter: FavoritePresenter
    /**
     * Only showFavorited and showNotFavorited change this value, so it mirrors the icon on screen.
     */
    private var favorited = false
    /**
     * This value becomes true only through onTimerSet, after the dialog confirms.
     */
    private var timerRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_player)
        presenter = FavoritePresenter(this, favoriteDao, mediaDao)

        player_play.setOnClickListener { getAudioService()?.togglePlayPause() }
        player_next.setOnClickListener { getAudioService()?.playNext() }
        player_previous.setOnClickListener { getAudioService()?.playPrevious() }
        // The service receives the loop control's checked state as it stands when the click
        // arrives.
        player_loop.setOnClickListener { getAudioService()?.setLooping(player_loop.isChecked) }
        player_favorite.setOnClickListener { toggleFavorite() }
        player_download.setOnClickListener { getAudioService()?.getCurrentMedia()?.let { startDownload(it) } }
        player_timer.setOnClickListener { toggleTimer() }
        player_seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // While the user drags, only the label follows, and position updates set fromUser
                // false, so they skip this line.
                if (fromUser) player_position.text = formatDuration(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The seek happens once, on release, not on every step of a drag. Because max is
                // the duration, releasing at 90000 of 180000 seeks to 90000.
                getAudioService()?.seekTo(seekBar.progress)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        getAudioService()?.addPlaybackListener(this)
        getAudioService()?.addPositionListener(this)
        // The display is refreshed here because the song may have changed while the screen was
        // stopped.
        getAudioService()?.getCurrentMedia()?.let { showSong(it) }
    }

    override fun onStop() {
        super.onStop()
        getAudioService()?.removePlaybackListener(this)
        getAudioService()?.removePositionListener(this)
    }

    override fun onDestroy() {
        // The presenter is disposed first so its pending work stops before the activity is torn
        // down.
        presenter.dispose()
        super.onDestroy()
    }

    private fun showSong(media: Media) {
        val service = getAudioService()
        player_song_name.text = media.name
        Glide.with(this)
            .load(media.thumbnail2?.coverUrl())
            .apply(RequestOptions().placeholder(R.drawable.black_image))
            .into(player_thumbnail)
        // The duration is taken from the service, not from the media, so it may read 0 until
        // onDurationReady supplies it.
        showDuration(service?.getDuration() ?: 0)
        showPlaying(service?.isPlaying() ?: false)
        player_loop.isChecked = service?.isLooping() ?: false
        // The icon and favorited are left as they are until the presenter reports back through the
        // FavoriteView methods.
        presenter.checkFavorite(media.id)
    }

    private fun showDuration(duration: Int) {
        // The seek bar's range matches the duration, so progress and position share the same
        // units.
        player_seek_bar.max = duration
        player_duration.text = formatDuration(duration)
    }

    private fun showPlaying(playing: Boolean) {
        player_play.setImageResource(
            if (playing) R.drawable.ic_pause_white_24dp else R.drawable.ic_play_arrow_white_24dp
        )
    }

    private fun toggleFavorite() {
        // With no current media the press is ignored.
        val media = getAudioService()?.getCurrentMedia() ?: return
        if (favorited) {
            presenter.removeFavorite(media)
            // The icon flips at once, without waiting for the database write.
            showNotFavorited()
        } else {
            presenter.addFavorite(media)
            showFavorited()
        }
    }

    /**
     * While a timer runs, a press cancels it with -1; otherwise the dialog asks for the minutes.
     */
    private fun toggleTimer() {
        if (timerRunning) {
            // The extra -1 under key_timer tells TimerService to cancel the timer.
            startService(Intent(this, TimerService::class.java).putExtra("key_timer", -1))
            timerRunning = false
        } else {
            TimerDialog(this, this).show()
        }
        // On the dialog path timerRunning is still false, so the control stays unchecked until
        // onTimerSet confirms.
        player_timer.isChecked = timerRunning
    }

    override fun onTimerSet() {
        timerRunning = true
        player_timer.isChecked = true
    }

    override fun showFavorited() {
        favorited = true
        player_favorite.setImageResource(R.drawable.ic_favorite_white_24dp)
    }

    override fun showNotFavorited() {
        favorited = false
        player_favorite.setImageResource(R.drawable.ic_favorite_border_white_24dp)
    }

    override fun onSongChanged(media: Media) {
        showSong(media)
    }

    override fun onDurationReady(duration: Int?) {
        // A null duration shows as 0, and a ready duration also means playback has started.
        showDuration(duration ?: 0)
        showPlaying(true)
    }

    override fun onResumed(media: Media?) {
        showPlaying(true)
    }

    override fun onPaused(media: Media?) {
        showPlaying(false)
    }

    override fun onCompleted(media: Media?) {
    }

    /**
     * Called on the service's polling thread.
     */
    override fun onPositionUpdate(position: Int?) {
        // Views may be touched only on the main thread, so this callback hops onto it. A null
        // position shows as 0.
        runOnUiThread {
            player_seek_bar.progress = position ?: 0
            player_position.text = formatDuration(position ?: 0)
        }
    }
}
