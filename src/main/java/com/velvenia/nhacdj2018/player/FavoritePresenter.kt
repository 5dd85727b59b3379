package com.velvenia.nhacdj2018.player

import com.velvenia.nhacdj2018.data.Favorite
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.FavoriteDao
import com.velvenia.nhacdj2018.data.local.MediaDao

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

    /**
     * Any count above zero means favorited. Zero or less shows not favorited.
     */
    private fun onCheckFavoriteSuccess(favoriteCount: Int){
        if(favoriteCount>0) view.showFavorited()
        else view.showNotFavorited()
    }



    private fun onError(error: Throwable) =
            error.printStackTrace()

    /**
     * Every subscription made by this presenter is added here so dispose() can handle them
     * together.
     */
    private val disposables: g.a.m.a = g.a.m.a()

    fun dispose() {
        disposables.c()
    }

    /**
     * Adds a favorite row keyed by media.id and stores the media itself through insertAll.
     */
    fun addFavorite(media: Media) {
        val disposable =

                    favoriteDao.insert(Favorite(media.id))
                            .b(g.a.r.a.b())
                            .a{  mediaDao.insertAll(listOf(media))}
                            .a()

        disposables.b(disposable)
    }

    /**
     * Removal deletes only the favorite row. The media row is updated, not deleted.
     */
    fun removeFavorite(media: Media) {
        val disposable =  (
                    favoriteDao.delete(Favorite(media.id))
                            .b(g.a.r.a.b())
                            .a{mediaDao.update(media)}
                            .a()
                )

        disposables.b(disposable)
    }

    /**
     * The result goes to onCheckFavoriteSuccess, and errors are only printed.
     */
    fun checkFavorite(id: Int) {
        val disposable=
                (favoriteDao.isFavorite(id)
                        .b(g.a.r.a.b())
                        .a(g.a.l.b.a.a())
                        ).a(FavoriteConsumer(this::onCheckFavoriteSuccess) , FavoriteConsumer(this::onError))
        disposables.b(disposable)

    }

}
