/*
 * Adds loading, error and ad display on top of the general media list view and favorite callbacks.
 */
package com.velvenia.nhacdj2018.media.fragment

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.velvenia.nhacdj2018.ui.FavoriteView
import com.velvenia.nhacdj2018.ui.MediaListView as MediaView

interface MediaListView : MediaView, FavoriteView {
    fun showLoading()
    fun showError()
    fun showAds(ads: List<UnifiedNativeAd>)
}
