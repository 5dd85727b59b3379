/*
 * View contract adding row removal and an error message to MediaListView.
 */
package com.velvenia.nhacdj2018.ui.favorite

import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.ui.MediaListView

interface FavoriteView: MediaListView {
  fun removeItem(media: Media)
  fun showError()
}
