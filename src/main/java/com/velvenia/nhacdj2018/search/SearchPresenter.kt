package com.velvenia.nhacdj2018.search

import com.velvenia.nhacdj2018.ui.FavoritePresenter
import com.velvenia.nhacdj2018.ui.FavoriteView
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.data.online.ApiService
import com.velvenia.nhacdj2018.utils.buildAudioUrl
import com.velvenia.nhacdj2018.utils.stripAccents

class SearchPresenter(private val searchView: SearchView,
                      loadMoreView: FavoriteView,
                      private val apiService: ApiService,
                      databaseApp: DatabaseApp)
    : FavoritePresenter(searchView, loadMoreView, databaseApp), SearchDataSource {

    override fun search(keyword: String?, page: Int, secretKey: String) {
        // A null or blank keyword returns before showLoading, so no loading state is shown and no
        // request is made.
        if (keyword == null || keyword.isBlank()) return

        searchView.showLoading()

        // The keyword is sent with its accents stripped.
        val single = apiService.search(page = page, searchVol = keyword.stripAccents(), secretKey = secretKey)
                .b(g.a.r.a.b())
                .c { it.data }
                .a(loadFavorites(), createFavoriteMerger())
                .b { g.a.e_2.a(it) }
                .b { it.apply { source = buildAudioUrl(sourceName) } }
                .d()
                .a(g.a.l.b.a.a())

        val disposable = single.a(this::addData, this::onError)
        // The subscription is kept in compositeDisposable rather than dropped.
        compositeDisposable.b(disposable)
    }

}
