package com.velvenia.nhacdj2018.player.headset

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent

/**
 * Receives the headset's media button events and passes next, previous and play/pause to the
 * listener given to setListener.
 */
class MediaButtonBroadcast : BroadcastReceiver() {

    interface MediaButtonListener {
        fun onNext()
        fun onPrevious()
        fun onPlayPause()
    }

    /**
     * Only the press (ACTION_DOWN) counts, so a press and its release act once.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
        if (intent.action != Intent.ACTION_MEDIA_BUTTON || event?.action != KeyEvent.ACTION_DOWN) return
        when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_NEXT -> listener?.onNext()
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> listener?.onPrevious()
            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE -> listener?.onPlayPause()
        }
    }

    companion object {
        private var listener: MediaButtonListener? = null

        /**
         * Makes this receiver the one that the system sends media button events to.
         */
        fun register(context: Context) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.registerMediaButtonEventReceiver(ComponentName(context, MediaButtonBroadcast::class.java))
        }

        fun setListener(listener: MediaButtonListener?) {
            this.listener = listener
        }

        /**
         * Drops the listener unless another one has replaced it since.
         */
        fun removeListener(listener: MediaButtonListener) {
            if (this.listener == listener) this.listener = null
        }
    }
}
