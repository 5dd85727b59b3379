/*
 * Starts DownloadService with action 1 and the media parcelled under "download_url", which is the
 * same key onHandleIntent reads back.
 */
package com.velvenia.nhacdj2018.download

import android.content.Context
import android.content.Intent
import com.velvenia.nhacdj2018.data.Media

fun Context.startDownload(currentData: Media) {
    val service = Intent(this, DownloadService::class.java)
    service.putExtra("download_url", currentData)
    service.putExtra("download_action", 1)
    this.startService(service)
}
