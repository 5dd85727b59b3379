/*
 * Checks the home and trend lists of the main screen against the API's data: order, favorite
 * marks, ad rows, URLs, paging, sort order and the error toast. The home test starts MainActivity
 * twice, and the second start must show the favorite set through the first. It then scrolls to
 * load more pages until an empty page ends paging.
 */
package com.velvenia.nhacdj2018

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.velvenia.nhacdj2018.data.online.SongSortOrder
import com.velvenia.nhacdj2018.main.MainActivity
import com.velvenia.nhacdj2018.media.fragment.MediaListFragment
import com.velvenia.nhacdj2018.utils.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import phone.Phone

class MediaListTest : AppTestBase() {

    @Test
    fun homeListsCustomOrderWithFavoritesAdsAndPaging() {
        val first = page(start<MainActivity>(), 0) as MediaListFragment
        val firstAdapter = mediaAdapter(first.requireView().findViewById(R.id.list_data))
        Phone.idleUntil { songs(firstAdapter).size == 29 }
        // No log line may contain the injected secret_key.
        assertTrue("no request is logged", ShadowLog.getLogs().none { it.msg.contains(inject<String>("secret_key")) })
        // The injected NativeAdCache must emit an empty list as its first value.
        inject<NativeAdCache>().observeAds().test().awaitCount(1).assertValue(emptyList())
        first.onFavoriteClick(5)
        Phone.idleUntil { read { it.favoriteDao().getFavorites() }.map { it.id } == listOf(105) }

        val home = page(start<MainActivity>(), 0).requireView()
        val list = home.findViewById<RecyclerView>(R.id.list_data)
        val adapter = mediaAdapter(list)
        Phone.idleUntil { songs(adapter).size == 29 }
        assertEquals((101..129).toList(), songs(adapter).map { it.id })
        assertEquals(listOf(105), songs(adapter).filter { it.isFavorite }.map { it.id })
        val adRows = adapter.getMediaList().indices.filter { adapter.getMediaList()[it].id == AdConfig.adProductId }
        // Ad rows sit at 0, 11 and 22, so one ad leads the list and one follows every ten songs.
        assertEquals(listOf(0, 11, 22), adRows)
        // Each song URL ends with the mp3 folder and the file name, with spaces escaped as %20, as
        // audioUrl builds it.
        assertTrue(songs(adapter).all { it.source.endsWith("/files/mp3/${it.sourceName.replace(" ", "%20")}") })

        // Scrolling far past the end loads the next page, which takes the list from 29 to 44
        // songs.
        list.scrollBy(0, 100_000)
        Phone.idleUntil { songs(adapter).size == 44 }
        assertEquals((101..144).toList(), songs(adapter).map { it.id })

        // Page 2 is empty: paging stops, so a further scroll asks for nothing.
        list.scrollBy(0, 100_000)
        val loading = home.findViewById<ProgressBar>(R.id.loading_indicator)
        Phone.idleUntil { loading.visibility == View.GONE }
        list.scrollBy(0, 100_000)
        assertEquals(View.GONE, loading.visibility)
    }

    @Test
    fun trendListsByViewsAndShowsErrorToast() {
        val main = start<MainActivity>()
        val trend = page(main, 1) as MediaListFragment
        val adapter = mediaAdapter(trend.requireView().findViewById(R.id.list_data))
        Phone.idleUntil { songs(adapter).size == 29 }
        val views = songs(adapter).map { it.view }
        // The trend page must list songs by views, highest first.
        assertEquals(views.sortedDescending(), views)

        // Loading with a key the API refuses must end in the error_message toast.
        trend.presenter!!.loadData(0, SongSortOrder.VIEWS, "refused-key")
        Phone.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.error_message), ShadowToast.getTextOfLatestToast())
    }
}
