/*
 * Robolectric tests of the player screen, the sleep timer service and the headset media keys.
 * Every test first calls playHome, so each begins with the app's shared audio service playing a
 * song picked from the home list. The tests then click views, call service and receiver methods
 * directly, or send intents. They check the service's current song, play state and looping, the
 * favourite flag in the database, and the services the app asks to start.
 */
package com.velvenia.nhacdj2018

import android.content.Intent
import android.view.KeyEvent
import android.widget.Button
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.download.DownloadService
import com.velvenia.nhacdj2018.main.MainActivity
import com.velvenia.nhacdj2018.media.fragment.MediaListFragment
import com.velvenia.nhacdj2018.player.MediaPlayerActivity
import com.velvenia.nhacdj2018.player.headset.MediaButtonBroadcast
import com.velvenia.nhacdj2018.timer.TimerService
import com.velvenia.nhacdj2018.ui.timer.TimerDialog
import kotlinx.android.synthetic.main.activity_media_player.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import phone.Phone

class PlayerScreenTest : AppTestBase() {

    /**
     * A getter, so app.audioService is read again on each use rather than once; the !! makes any
     * use throw while it is null.
     */
    private val service get() = app.audioService!!

    private fun playHome(from: Int): MainActivity {
        val main = start<MainActivity>()
        val home = page(main, 0) as MediaListFragment
        // Waits until the first page's list holds 29 songs, so the position tapped next exists.
        Phone.idleUntil { songs(mediaAdapter(home.requireView().findViewById(R.id.list_data))).size == 29 }
        home.onItemClick(from)
        // Waiting for playback keeps the tests from clicking controls before the song has started.
        Phone.idleUntil { service.isPlaying() }
        return main
    }

    @Test
    fun playerShowsSongAndDrivesPlaybackFavoriteDownloadAndTimer() {
        // The ids checked below assume that position 2 plays song 102: next then gives 103,
        // previous returns to 102, and favourite and download both act on 102.
        playHome(2)
        val player = start<MediaPlayerActivity>()
        assertEquals(service.getCurrentMedia()!!.name, player.player_song_name.text.toString())
        // The first song is expected to last 30 seconds, shown as hours, minutes and seconds.
        assertEquals("00:00:30", player.player_duration.text.toString())
        // createdFromResId tells which drawable resource the button's image came from; while
        // playing, that is the pause icon.
        assertEquals(R.drawable.ic_pause_white_24dp, shadowOf(player.player_play.drawable).createdFromResId)

        player.player_play.performClick()
        assertFalse(service.isPlaying())
        assertEquals(R.drawable.ic_play_arrow_white_24dp, shadowOf(player.player_play.drawable).createdFromResId)
        player.player_next.performClick()
        // Waits on both the service's song and the title text, so the screen is known to show the
        // new song.
        Phone.idleUntil { service.getCurrentMedia()!!.id == 103 && player.player_song_name.text.toString() == service.getCurrentMedia()!!.name }
        player.player_previous.performClick()
        Phone.idleUntil { service.getCurrentMedia()!!.id == 102 }
        player.player_loop.performClick()
        assertTrue(service.isLooping())
        // Setting progress from code is not a user drag, so the test calls onStopTrackingTouch
        // itself, as the end of a drag would; nothing is asserted afterwards.
        player.player_seek_bar.progress = 9_000
        shadowOf(player.player_seek_bar).onSeekBarChangeListener.onStopTrackingTouch(player.player_seek_bar)

        // The favourite button toggles. The first click stores 102 as a favourite (isFavorite
        // gives 1) and swaps the icon; the second click removes it (0). Both database writes are
        // awaited rather than checked at once.
        player.player_favorite.performClick()
        Phone.idleUntil { read { it.favoriteDao().isFavorite(102) } == 1 }
        assertEquals(R.drawable.ic_favorite_white_24dp, shadowOf(player.player_favorite.drawable).createdFromResId)
        player.player_favorite.performClick()
        Phone.idleUntil { read { it.favoriteDao().isFavorite(102) } == 0 }

        // Clearing the record of started services makes nextStartedService return the one that the
        // download click starts.
        shadowOf(app).clearStartedServices()
        player.player_download.performClick()
        val download = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, download.component!!.className)
        // The Media extra under "download_url" must be the song now playing.
        assertEquals(102, download.getParcelableExtra<Media>("download_url")!!.id)

        player.player_timer.performClick()
        val dialog = ShadowDialog.getLatestDialog() as TimerDialog
        // OK is pressed without changing the dialog's choice, and the started service gets 900 (15
        // × 60) seconds under key_timer.
        dialog.findViewById<Button>(R.id.btn_Ok).performClick()
        assertEquals(15 * 60, shadowOf(app).nextStartedService.getIntExtra("key_timer", 0))
        // Pressing the timer button again, while a timer is set, sends -1; the next test shows
        // that -1 cancels.
        player.player_timer.performClick()
        assertEquals(-1, shadowOf(app).nextStartedService.getIntExtra("key_timer", 0))
    }

    @Test
    fun timerPausesWhenItFiresAndMinusOneCancels() {
        playHome(1)
        // buildService with key_timer 1, then startCommand, delivers that intent and sets a
        // one-second timer; the following command at once asks for 600 seconds instead.
        val timer = Robolectric.buildService(TimerService::class.java, Intent().putExtra("key_timer", 1)).create()
        timer.startCommand(0, 0)
        timer.get().onStartCommand(Intent().putExtra("key_timer", 600), 0, 1)
        Thread.sleep(1_500)
        Phone.idleUntil { true }
        // After 1.5 s the one-second timer would have fired; playback still running shows that the
        // 600-second request replaced it.
        assertTrue("a new timer replaces the earlier one", service.isPlaying())

        // A one-second timer followed at once by -1: playback still runs 1.5 s later, so -1
        // cancelled it.
        timer.get().onStartCommand(Intent().putExtra("key_timer", 1), 0, 1)
        timer.get().onStartCommand(Intent().putExtra("key_timer", -1), 0, 1)
        Thread.sleep(1_500)
        Phone.idleUntil { true }
        assertTrue("-1 cancels", service.isPlaying())

        // A last one-second timer with nothing after it does pause playback, which proves the
        // timer fires at all and gives the earlier checks their meaning.
        timer.get().onStartCommand(Intent().putExtra("key_timer", 1), 0, 2)
        Phone.idleUntil { !service.isPlaying() }
    }

    @Test
    fun headsetButtonsReachServiceThroughMainActivity() {
        playHome(1)
        fun press(code: Int) {
            // Hands a key-down media-button intent straight to the receiver, as the system would
            // for a headset or media key.
            MediaButtonBroadcast().onReceive(app, Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, code)))
            Phone.idleUntil { true }
        }
        // Starting at position 1, next moves to 102 and previous returns to 101.
        press(KeyEvent.KEYCODE_MEDIA_NEXT)
        Phone.idleUntil { service.getCurrentMedia()!!.id == 102 }
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS)
        Phone.idleUntil { service.getCurrentMedia()!!.id == 101 }
        Phone.idleUntil { service.isPlaying() }
        // HEADSETHOOK pauses the audio that is playing.
        press(KeyEvent.KEYCODE_HEADSETHOOK)
        assertFalse(service.isPlaying())
        // With no audio service set, a key press must pass without throwing; the test ends here,
        // so not crashing is the check.
        app.audioService = null
        press(KeyEvent.KEYCODE_MEDIA_NEXT)
    }
}
