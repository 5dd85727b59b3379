/*
 * Callbacks AudioPlayerService sends to registered listeners as playback state changes.
 */
package com.velvenia.nhacdj2018.media

import com.velvenia.nhacdj2018.data.Media

interface PlaybackListener {
    fun onSongChanged(media: Media)
    fun onResumed(media: Media?)
    fun onDurationReady(duration: Int?)
    fun onCompleted(media: Media?)
    fun onPaused(media: Media?)

}
