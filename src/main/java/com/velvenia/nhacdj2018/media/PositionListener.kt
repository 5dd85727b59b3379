/*
 * Receives the playback position, polled every 500 ms off the main thread.
 */
package com.velvenia.nhacdj2018.media

interface PositionListener {

    fun onPositionUpdate(position: Int?)
}
