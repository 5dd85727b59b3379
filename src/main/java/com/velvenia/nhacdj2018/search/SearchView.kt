/*
 * Joins list and favorite callbacks with a loading indicator for the search screen.
 */
package com.velvenia.nhacdj2018.search

import com.velvenia.nhacdj2018.ui.FavoriteView
import com.velvenia.nhacdj2018.ui.MediaListView

interface SearchView:
        MediaListView,
        FavoriteView {

    fun showLoading()
}
