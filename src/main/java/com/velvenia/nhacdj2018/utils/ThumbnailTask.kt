package com.velvenia.nhacdj2018.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import java.io.IOException
import java.net.URL

/**
 * Loads the bitmap at a URL off the main thread and hands it, or null when it can't be read, to
 * the listener on the main thread.
 */
class ThumbnailTask(private val listener: Listener) : AsyncTask<String, Void, Bitmap?>() {

    interface Listener {
        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    override fun doInBackground(vararg urls: String?): Bitmap? {
        return try {
            URL(urls[0]).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
    }

    override fun onPostExecute(bitmap: Bitmap?) {
        listener.onBitmapLoaded(bitmap)
    }
}
