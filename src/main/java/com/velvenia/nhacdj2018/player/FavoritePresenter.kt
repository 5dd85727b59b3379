/*
 * Keeps a media item's favorite state in the local database and tells a FavoriteView whether an
 * item is favorited. addFavorite and removeFavorite run their DAO writes on the IO scheduler and
 * report nothing back. Only checkFavorite moves to the main thread to update the view. Every
 * subscription joins one CompositeDisposable, and dispose() clears it when the screen goes away.
 */
package com.velvenia.nhacdj2018.player

import com.velvenia.nhacdj2018.data.Favorite
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.FavoriteDao
import com.velvenia.nhacdj2018.data.local.MediaDao
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FavoritePresenter(
        private val view: FavoriteView,
        private val favoriteDao: FavoriteDao,
        private val mediaDao: MediaDao) {

    fun onPageSelected(position: Int) {

    }

    fun onPause() {
    }

    fun onResume() {

    }

    fun onStart() {

    }

    fun onStop() {
    }

    private fun onCheckFavoriteSuccess(favoriteCount: Int){
        // Any count above zero counts as favorited, so duplicate rows still show favorited; zero
        // shows not favorited.
        if(favoriteCount>0) view.showFavorited()
        else view.showNotFavorited()
    }



    private fun onError(error: Throwable) =
            error.printStackTrace()

    private val disposables: CompositeDisposable = CompositeDisposable()

    fun dispose() {
        // clear() disposes the current subscriptions but keeps the container usable, so later
        // calls can still add work.
        disposables.clear()
    }

    fun addFavorite(media: Media) {
        val disposable =

                    favoriteDao.insert(Favorite(media.id))
                            .subscribeOn(Schedulers.io())
                            .flatMap{  mediaDao.insertAll(listOf(media))}
                            .subscribe()

        disposables.add(disposable)
    }

    fun removeFavorite(media: Media) {
        val disposable =  (
                    favoriteDao.delete(Favorite(media.id))
                            .subscribeOn(Schedulers.io())
                            .flatMap{mediaDao.update(media)}
                            .subscribe()
                )

        disposables.add(disposable)
    }

    fun checkFavorite(id: Int) {
        val disposable=
                (favoriteDao.isFavorite(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        ).subscribe(FavoriteConsumer(this::onCheckFavoriteSuccess) , FavoriteConsumer(this::onError))
        disposables.add(disposable)

    }

}
