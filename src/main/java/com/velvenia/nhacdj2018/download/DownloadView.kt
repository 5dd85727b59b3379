/*
 * Adds to the media list view a callback for when a download has been deleted.
 */
package com.velvenia.nhacdj2018.download

import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.ui.MediaListView

interface DownloadView : MediaListView {
    fun onMediaUpdated(media: Media)
}
