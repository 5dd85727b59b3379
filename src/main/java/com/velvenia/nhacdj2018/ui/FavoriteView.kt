/*
 * Contract for a screen that shows favorites, switches between content and empty states, and
 * receives load-more calls.
 */
package com.velvenia.nhacdj2018.ui

import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.ui.mediaList.EndlessScrollListener.OnLoadMoreListener

interface FavoriteView : OnLoadMoreListener {

    fun showFavorites(data: List<Media>)

    fun showContent()



    fun showEmpty()

}
