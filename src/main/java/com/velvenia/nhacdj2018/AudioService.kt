/*
 * Looks up the audio player service kept by the application object.
 */
package com.velvenia.nhacdj2018

import android.content.Context
import com.velvenia.nhacdj2018.media.AudioPlayerService

fun Context.getAudioService(): AudioPlayerService? {
    return (applicationContext as MyApplication).audioService
}
