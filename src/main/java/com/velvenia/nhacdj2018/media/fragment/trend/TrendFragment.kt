/*
 * Shows the media list sorted by views; the first load asks the presenter, when present, for page
 * 0 with secretKey.
 */
package com.velvenia.nhacdj2018.media.fragment.trend

import com.velvenia.nhacdj2018.data.online.SongSortOrder

class TrendFragment : com.velvenia.nhacdj2018.media.fragment.MediaListFragment() {


    override val sortType: SongSortOrder
        get() = SongSortOrder.VIEWS


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadInitialData() {
        presenter?.loadData(0, sortType, secretKey)
    }


}
