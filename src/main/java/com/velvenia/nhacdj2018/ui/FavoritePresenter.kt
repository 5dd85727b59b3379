/*
 * Reads stored favorites on the io scheduler, flags items of a fetched media list whose ids match
 * a favorite, and forwards results to a list view and an optional favorites view. Save and delete
 * subscriptions are held in one CompositeDisposable until dispose.
 */
package com.velvenia.nhacdj2018.ui

import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

open class FavoritePresenter constructor(
    private val baseView: MediaListView,
    private val view: FavoriteView? = null,
    val databaseApp: DatabaseApp
) {

    /**
     * Once disposed, this composite disposes anything added later right away.
     */
    val disposables = CompositeDisposable()

    fun dispose() {
        disposables.dispose()
    }

    /**
     * Only the subscription thread is set here; the caller picks the observe thread and
     * subscribes.
     */
    fun loadFavorites(): Single<List<Media>> {
        return databaseApp.favoriteDao()
            .getFavorites()
            .subscribeOn(Schedulers.io())
    }

    /**
     * Argument order matters: the first list is the one returned, and the second supplies only
     * ids.
     */
    fun createFavoriteMerger(): BiFunction<List<Media>, List<Media>, List<Media>> {
        return BiFunction { mediaResponse, favoriteMedia ->
            markFavorites(mediaResponse, favoriteMedia)
        }
    }

    /**
     * Mutates and returns the same Media objects, e.g. fetched ids [1, 2, 3] with favorites [2]
     * set isFavorite to false, true, false.
     */
    private fun markFavorites(mediaResponse: List<Media>, favoriteMedia: List<Media>): List<Media> {
        val favoriteIds = favoriteMedia.map {
            it.id
        }
        return mediaResponse.mapNotNull { media ->
            media.apply {
                isFavorite = favoriteIds.contains(media.id)
            }
        }
    }

    fun renderPage(data: List<Media>) {
        view?.showFavorites(data)

        // Both state calls are skipped when no FavoriteView was given.
        if (data.isNotEmpty()) {
            view?.showContent()
        } else {
            view?.showEmpty()
        }

    }

    open fun renderMedia(data: List<Media>) {
        baseView.showMedia(data)
    }



    open fun onError(t: Throwable) {

        t.printStackTrace()
    }

    /**
     * True saves the whole item, and false deletes by id only. Each subscription is kept so that
     * dispose cancels unfinished ones.
     */
    open fun toggleFavorite(favorite: Boolean, data: Media) {
        data.let {
            if (favorite) {
                disposables.add(databaseApp.saveFavorite(data).subscribe())


            } else {
                disposables.add(databaseApp.deleteFavorite(data.id).subscribe())

            }
        }


    }


}
