/*
 * Returns the app-specific external folder for downloaded tracks, creating it on first use and
 * deleting any .nomedia file in it so media scanners may list its files.
 */
package com.velvenia.nhacdj2018.utils

import android.content.Context
import java.io.File

fun getMusicFolder(context: Context): File {
    val folder = File(context.getExternalFilesDir(null), "nhac_san_remix")
    if (!folder.isDirectory || !folder.exists()) {
        folder.mkdirs()
        removeNoMediaFile(folder)
    }

    return folder
}

fun removeNoMediaFile(dir: File) {
    val noMedia = File(dir, ".nomedia")
    if(noMedia.exists()) {
        noMedia.delete()
    }
}
