/*
 * Checks the audio service: playback started from the home list, the notification's three actions,
 * the mini player, moving on when a song ends, the ends of the playlist, looping and seeking. A
 * notification tap is replayed by handing the action's saved intent to the service's
 * onStartCommand. Main looper time is pushed past Phone.SONG_MILLIS so that a song runs to its
 * end.
 */
package com.velvenia.nhacdj2018

import android.app.Notification
import android.app.NotificationManager
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.main.MainActivity
import com.velvenia.nhacdj2018.media.AudioPlayerService
import com.velvenia.nhacdj2018.media.fragment.MediaListFragment
import com.velvenia.nhacdj2018.player.MediaPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import phone.Phone
import java.time.Duration

class PlaybackTest : AppTestBase() {

    private val service: AudioPlayerService get() = app.audioService!!

    /**
     * Reads the "action" extra from each action's intent, giving -1 where it is missing.
     */
    private fun codes(notification: Notification) =
        notification.actions.map { shadowOf(it.actionIntent).savedIntent.getIntExtra("action", -1) }

    /**
     * The device hands a tapped notification action to the service.
     */
    private fun tap(action: Notification.Action) {
        // Passes the action's saved intent straight to onStartCommand, then runs the work it
        // queued.
        service.onStartCommand(shadowOf(action.actionIntent).savedIntent, 0, 0)
        Phone.idleUntil { true }
    }

    private fun shownNotification() =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(875)

    private fun loadHome(): Pair<MainActivity, MediaListFragment> {
        val main = start<MainActivity>()
        val home = page(main, 0) as MediaListFragment
        Phone.idleUntil { songs(mediaAdapter(home.requireView().findViewById(R.id.list_data))).size == 29 }
        return main to home
    }

    @Test
    fun songClickPlaysListAndNotificationMiniPlayerAndCompletionDriveIt() {
        val (main, home) = loadHome()
        // Row 0 is an ad, so row 1 is the first song, 101.
        home.onItemClick(1)
        assertEquals(MediaPlayerActivity::class.java.name, nextStarted(main).component!!.className)
        Phone.idleUntil { service.isPlaying() }
        assertEquals(101, service.getCurrentMedia()!!.id)

        val playing = shadowOf(service).lastForegroundNotification
        // While playing the codes are 15, 12 and 14, and after pausing through the middle action
        // the middle code becomes 13.
        assertEquals(listOf(15, 12, 14), codes(playing))
        tap(playing.actions[1])
        assertFalse(service.isPlaying())
        assertEquals(listOf(15, 13, 14), codes(shownNotification()))
        tap(shownNotification().actions[1])
        assertTrue(service.isPlaying())
        // The notification captured earlier still works: its third action moves on to 102 and its
        // first goes back to 101.
        tap(playing.actions[2])
        Phone.idleUntil { service.getCurrentMedia()!!.id == 102 && service.isPlaying() }
        tap(playing.actions[0])
        Phone.idleUntil { service.getCurrentMedia()!!.id == 101 && service.isPlaying() }

        // Advancing past the song's length lets it complete, which moves on to 102 and keeps
        // playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Phone.SONG_MILLIS + 500L))
        Phone.idleUntil { service.getCurrentMedia()!!.id == 102 && service.isPlaying() }

        // The mini player on the main screen shows the current song's name and drives the same
        // service.
        val mini = main.supportFragmentManager.findFragmentById(R.id.main_audio_controller)!!.requireView()
        assertEquals(service.getCurrentMedia()!!.name, mini.findViewById<TextView>(R.id.controller_song_name).text.toString())
        mini.findViewById<View>(R.id.controller_next).performClick()
        Phone.idleUntil { service.getCurrentMedia()!!.id == 103 && service.isPlaying() }
        mini.findViewById<View>(R.id.controller_play).performClick()
        assertFalse(service.isPlaying())
        val play = mini.findViewById<ImageView>(R.id.controller_play)
        // After pausing, the play button shows the play arrow drawable.
        assertEquals(R.drawable.ic_play_arrow_white_24dp, shadowOf(play.drawable).createdFromResId)
    }

    @Test
    fun playlistEndsStayLoopRepeatsAndSeekMoves() {
        val (_, home) = loadHome()
        val songs = songs(mediaAdapter(home.requireView().findViewById(R.id.list_data)))
        val two: ArrayList<Media> = arrayListOf(songs[0], songs[1])
        // Starts at index 1, the last of the two songs.
        service.setPlaylist(two, 1)
        Phone.idleUntil { service.isPlaying() }
        // mediaPlayer is private, so reflection reads it in order to check later that a replaced
        // player is released.
        val player = AudioPlayerService::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        val first = player.get(service) as MediaPlayer
        // playNext on the last song stays on it instead of wrapping to the first.
        service.playNext()
        assertEquals(songs[1], service.getCurrentMedia())
        service.setPlaylist(two, 0)
        assertEquals("a replaced player is released", ShadowMediaPlayer.State.END, shadowOf(first).state)
        // playPrevious at index 0 stays on the first song.
        service.playPrevious()
        assertEquals(songs[0], service.getCurrentMedia())

        Phone.idleUntil { service.isPlaying() }
        service.setLooping(true)
        assertTrue(service.isLooping())
        // Seeking to 12 seconds must leave playback running.
        service.seekTo(12_000)
        Phone.idleUntil { true }
        assertTrue(service.isPlaying())
        // With looping on, running past the end keeps the same song instead of moving on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Phone.SONG_MILLIS + 500L))
        assertEquals(songs[0], service.getCurrentMedia())
    }
}
