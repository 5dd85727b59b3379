/*
 * Loads and deletes downloaded media for the download screen. The work runs on the io scheduler
 * and results are delivered on the main thread. Each subscription is added to the disposables
 * inherited from FavoritePresenter.
 */
package com.velvenia.nhacdj2018.download

import android.content.Context
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.ui.FavoritePresenter
import com.velvenia.nhacdj2018.utils.offlinePath
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class DownloadPresenter(view: DownloadView, databaseApp: DatabaseApp) : FavoritePresenter(view, databaseApp = databaseApp) {
    val downloadView: DownloadView = view


    /**
     * Zips the stored downloads with loadFavorites through createFavoriteMerger. It then rewrites
     * each item's source to a local path built from its sourceName, so playback and deletion use
     * the file on disk. The finished list goes to renderMedia.
     */
    fun loadDownloads(context: Context) {
        val disposable = databaseApp.downloadDao().getDownloads()
                .subscribeOn(Schedulers.io())
                .zipWith(loadFavorites(), createFavoriteMerger())
                .flatMapObservable { mediaList -> Observable.fromIterable(mediaList) }
                .map { media ->
                    media.source = media.sourceName.offlinePath(context)
                    media
                }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::renderMedia,
                        this::onError
                )
        disposables.add(disposable)
    }

    /**
     * Deletes whatever media.source points to; after loadDownloads that is the local path. Emits
     * false if the file was not removed.
     */
    private fun createDeleteSingle(media: Media): Single<Boolean> = Single.fromCallable {
                File(media.source).delete()
            }.subscribeOn(Schedulers.io())

    /**
     * The database record is deleted first and the file second. onMediaUpdated runs only after
     * both steps succeed. On error the stack trace is printed and the view is not told.
     */
    fun deleteDownload(media: Media) {
        val disposable = databaseApp.deleteDownload(media.id)
                .flatMap {
                    createDeleteSingle(media)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    downloadView.onMediaUpdated(media)
                }, {
                    it.printStackTrace()
                })
        disposables.add(disposable)
    }

}
