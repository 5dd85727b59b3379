package com.velvenia.nhacdj2018.download

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

/**
 * Streams one file from a URL into a folder on the calling thread. cancel() comes from another
 * thread: it reports onCancel there at once, and the copy stops and removes the partial file.
 */
class Downloader {

    interface DownloadListener {
        fun onStart()
        fun onProgress(progress: Int)
        fun onError(e: IOException)
        fun onComplete()
        fun onCancel()
    }

    @Volatile
    private var cancelled = false

    /**
     * Set only while a download runs, so a cancel after the end reports nothing.
     */
    @Volatile
    private var listener: DownloadListener? = null

    fun download(url: String, folder: File, fileName: String, listener: DownloadListener) {
        this.listener = listener
        val file = File(folder, fileName)
        listener.onStart()
        try {
            val connection = URL(url).openConnection()
            val total = connection.contentLength
            connection.getInputStream().use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var read = input.read(buffer)
                    while (read >= 0 && !cancelled) {
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) listener.onProgress((done * 100 / total).toInt())
                        read = input.read(buffer)
                    }
                }
            }
            if (cancelled) file.delete() else listener.onComplete()
        } catch (e: IOException) {
            file.delete()
            if (!cancelled) listener.onError(e)
        } finally {
            this.listener = null
        }
    }

    fun cancel() {
        cancelled = true
        listener?.onCancel()
    }
}
