/*
 * Contract for a screen that shows a media list and receives item callbacks.
 */
package com.velvenia.nhacdj2018.ui

import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.ui.mediaList.MediaItemListener

interface MediaListView : MediaItemListener {

    fun showMedia(data: List<Media>)

}
