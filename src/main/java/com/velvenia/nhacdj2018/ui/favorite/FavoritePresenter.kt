/*
 * Loads favorite media from the local database and deletes favorites on request, reporting to
 * FavoriteView. Loading queries on the IO scheduler and marks every item as favorite. It fills
 * each source from sourceName and hands the whole list to renderMedia on the main thread, while
 * failures go to onError. Subscriptions go into disposables so the fragment can dispose them.
 */
package com.velvenia.nhacdj2018.ui.favorite

import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.ui.FavoritePresenter as MediaListPresenter
import com.velvenia.nhacdj2018.utils.audioUrl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FavoritePresenter(
    private val favoriteView: FavoriteView,
    databaseApp: DatabaseApp)
  : MediaListPresenter(favoriteView, databaseApp = databaseApp) {

  override fun onError(t: Throwable) {
    t.printStackTrace()
    favoriteView.showError()
  }

  override fun toggleFavorite(isFavorite: Boolean, data: Media) {
    // Only an un-favorite is acted on; the row leaves the view without waiting for the delete to
    // finish.
    if (!isFavorite) {
      val disposable = databaseApp.deleteFavorite(data.id).subscribe()
      disposables.add(disposable)
      favoriteView.removeItem(data)
    }
  }

  fun loadFavoriteMedia() {
    val disposable = databaseApp.favoriteDao().getFavorites()
        .subscribeOn(Schedulers.io())
        .map {
          val list = mutableListOf<Media>()
          it.forEach { m -> //lapj media
            m.isFavorite = true
            list.add(m)
          }
          return@map list
        }
        .flatMapObservable { Observable.fromIterable(it) }
        .map { media ->
          media.source = media.sourceName.audioUrl()
          return@map media
        }
        .toList()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::renderMedia, this::onError)
    disposables.addAll(disposable)
  }
}
