package com.velvenia.nhacdj2018.ui.mediaList

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Requests the next page through OnLoadMoreListener when a downward scroll nears the end; blocks
 * further requests until onLoadFinished is called.
 */
class EndlessScrollListener(private val layoutManager: LinearLayoutManager, private val listener: OnLoadMoreListener) : RecyclerView.OnScrollListener() {
    private val visibleThreshold = 5

    var paused = false
    private var loading = false
    /**
     * Starts at -1, so the first request asks for page 0. reset() returns to -1, so once the
     * new query's page 0 has loaded, the next request asks for page 1.
     */
    private var currentPage = -1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            val visibleItemCount = layoutManager.childCount
            val totalCount = layoutManager.itemCount
            val first = layoutManager.findFirstVisibleItemPosition()
            // Fires when the rows left below the first visible row are within visibleThreshold.
            // Example: 40 items, 10 visible, first at 25 gives 30 <= 30, so it fires.
            if (!paused && !loading
                    && totalCount - visibleItemCount <= first + visibleThreshold) {
                val page = currentPage + 1
                listener.onLoadMore(page)
                // Set after the callback, so no further page is requested until onLoadFinished
                // clears it.
                loading = true
            }
        }
    }

    fun onLoadFinished() {
        loading = false
        currentPage ++
    }

    fun reset() {
        loading = false
        currentPage = -1
        paused = false
    }

    interface OnLoadMoreListener {
        fun onLoadMore(position: Int)
    }
}
