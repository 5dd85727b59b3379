/*
 * Runs a song search against the remote API and hands one page of results to the view. The request
 * runs on an IO thread. Its data is combined with the locally loaded favorites through the merger
 * inherited from FavoritePresenter, each item's source URL is filled in, and the list reaches
 * renderPage or onError on the main thread.
 */
package com.velvenia.nhacdj2018.search

import com.velvenia.nhacdj2018.ui.FavoritePresenter
import com.velvenia.nhacdj2018.ui.FavoriteView
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.data.online.ApiService
import com.velvenia.nhacdj2018.utils.audioUrl
import com.velvenia.nhacdj2018.utils.stripAccents
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchPresenter(private val searchView: SearchView,
                      loadMoreView: FavoriteView,
                      private val apiService: ApiService,
                      databaseApp: DatabaseApp)
    : FavoritePresenter(searchView, loadMoreView, databaseApp), SearchDataSource {

    override fun search(keyword: String?, page: Int, secretKey: String) {
        // Null or blank keywords, such as "   ", make no request and leave the loading indicator
        // untouched.
        if (keyword == null || keyword.isBlank()) return

        searchView.showLoading()

        val single = apiService.search(page = page, songName = keyword.stripAccents(), secretKey = secretKey)
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .zipWith(loadFavorites(), createFavoriteMerger())
                .flatMapObservable { Observable.fromIterable(it) }
                .map { it.apply { source = sourceName.audioUrl() } }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())

        val disposable = single.subscribe(this::renderPage, this::onError)
        // The subscription is kept in disposables rather than dropped.
        disposables.add(disposable)
    }

}
