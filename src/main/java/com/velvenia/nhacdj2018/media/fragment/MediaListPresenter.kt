/*
 * Loads song pages from the API, merges them with stored favorites and pushes the results and
 * native ads to the list view. Work is subscribed on the io scheduler and each result is delivered
 * on the main thread. All subscriptions go into the inherited disposables, so disposing the
 * presenter cancels them. Errors from any of the streams end in onError.
 */
package com.velvenia.nhacdj2018.media.fragment

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.velvenia.nhacdj2018.NativeAdCache
import com.velvenia.nhacdj2018.ui.FavoritePresenter
import com.velvenia.nhacdj2018.ui.FavoriteView
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.data.online.ApiService
import com.velvenia.nhacdj2018.data.online.SongModel
import com.velvenia.nhacdj2018.data.online.SongSortOrder
import com.velvenia.nhacdj2018.utils.audioUrl
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

class MediaListPresenter(
    mediaView: MediaListView,
    loadMoreView: FavoriteView,
        private val apiService: ApiService,
    databaseApp: DatabaseApp,
    adLoader: NativeAdCache
) : FavoritePresenter(mediaView, loadMoreView, databaseApp),
    DataLoader {

    /**
     * Keeps the MediaListView type so showLoading, showError and showAds can be called on it.
     */
    private val view = mediaView

    /**
     * Subscribes to the ad cache as soon as the presenter is built, and each emitted list is
     * passed to view.showAds on the main thread.
     */
    init {
        adLoader.observeAds()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                this::loadAdsSuccess,
                this::onError
            )
            .addTo(disposables)
    }

    private fun loadAdsSuccess(list: List<UnifiedNativeAd>) {
        view.showAds(list)
    }

    private object SongListMapper : Function<SongModel, List<Media>> {
        override fun apply(response: SongModel): List<Media> {
            return response.data
        }
    }

    private object ListToObservable : Function<List<Media>, Observable<Media>> {
        override fun apply(list: List<Media>): Observable<Media> {
            return Observable.fromIterable(list)
        }
    }

    /**
     * Changes the incoming Media in place and returns the same object, so items in the merged list
     * gain their source URL.
     */
    private object SourceResolver : Function<Media, Media> {

        private fun resolveSource(media: Media): Media {
            media.source = media.sourceName.audioUrl()
            return media
        }

        override fun apply(media: Media): Media {
            return resolveSource(media)
        }
    }

    /**
     * The loading indicator is shown before subscribing, and page and sortType.value are passed
     * straight into the request.
     */
    override fun loadData(page: Int, sortType: SongSortOrder, secretKey: String) {
        view.showLoading()
        // The page's items are merged with stored favorites first, then each gets its source built
        // from sourceName, and the list is rebuilt before renderPage runs on the main thread.
        disposables += apiService
            .getSortedSong(page = page, type = sortType.value, secretKey = secretKey)
            .subscribeOn(Schedulers.io())
            .map(SongListMapper)
            .zipWith(loadFavorites(), createFavoriteMerger())
            .flatMapObservable(ListToObservable)
            .map(SourceResolver)
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::renderPage, this::onError)
    }

    /**
     * Skips the network and source resolution: the given list is only merged with favorites again
     * and rendered through renderMedia, not renderPage.
     */
    fun refreshData(listMedia: List<Media>) {
        disposables += Single.just(listMedia)
            .subscribeOn(Schedulers.io())
            .zipWith(loadFavorites(), createFavoriteMerger())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::renderMedia, this::onError)
    }

    /**
     * Shared by ad, page and refresh failures, so any of them logs the stack trace and shows the
     * same error toast.
     */
    override fun onError(t: Throwable) {
        t.printStackTrace()
        view.showError()
    }
}
