/*
 * Loads one page of a category's songs for CategoryDetailActivity. The request runs on the io
 * scheduler, and its data is zipped with loadFavorites() through createFavoriteMerger(). Each
 * song's source is then set from its sourceName, and the finished list is delivered on the main
 * thread to renderPage, or to onError on failure.
 */
package com.velvenia.nhacdj2018.category.detail

import com.velvenia.nhacdj2018.ui.FavoritePresenter
import com.velvenia.nhacdj2018.ui.FavoriteView
import com.velvenia.nhacdj2018.ui.MediaListView
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.data.online.ApiService
import com.velvenia.nhacdj2018.utils.audioUrl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CategoryDetailPresenter(
    baseView: MediaListView,
    loadMoreView: FavoriteView,
    private val apiService: ApiService,
    databaseApp: DatabaseApp
) : FavoritePresenter(baseView, loadMoreView, databaseApp), CategoryLoader {

    override fun loadData(categoryId: Int, page: Int, secretKey: String) {
        val subscription = apiService.getSongByCategoryId(categoryId = categoryId, page = page, secretKey = secretKey)
            .subscribeOn(Schedulers.io())
            .map { response ->
                response.data
            }
            .zipWith(loadFavorites(), createFavoriteMerger())
            .flatMapObservable {
                // Splits the merged list into single songs so each can be rewritten; toList then
                // rebuilds it in the same order.
                Observable.fromIterable(it)
            }
            .map { media ->
                media.source = media.sourceName.audioUrl()
                media
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                this::renderPage,
                this::onError
            )
        // Kept in the inherited disposables so it can be released along with the others.
        disposables.add(subscription)
    }
}
