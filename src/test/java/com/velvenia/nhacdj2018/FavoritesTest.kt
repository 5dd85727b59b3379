/*
 * Checks favorites across the home list and the favorites page of the main screen. Hearts are set
 * by calling onFavoriteClick with a row position. The stored ids are polled from the favorite
 * table, since the writes finish off the main thread. The second test rebuilds MainActivity from
 * saved state first, and the favorites page must then follow hearts changed while another page is
 * shown.
 */
package com.velvenia.nhacdj2018

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvenia.nhacdj2018.main.MainActivity
import com.velvenia.nhacdj2018.media.fragment.MediaListFragment
import com.velvenia.nhacdj2018.ui.favorite.FavoriteFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import phone.Phone

class FavoritesTest : AppTestBase() {

    private fun favoriteIds() = read { it.favoriteDao().getFavorites() }.map { it.id }

    @Test
    fun heartStoresAndRemovesAndFavoritePageListsAndUnfavorites() {
        val main = start<MainActivity>()
        val home = page(main, 0) as MediaListFragment
        Phone.idleUntil { songs(mediaAdapter(home.requireView().findViewById(R.id.list_data))).size == 29 }
        // Row 0 is an ad, so position 2 is song 102, and a second click on the same row removes
        // the favorite.
        home.onFavoriteClick(2)
        Phone.idleUntil { favoriteIds() == listOf(102) }
        home.onFavoriteClick(2)
        Phone.idleUntil { favoriteIds().isEmpty() }
        home.onFavoriteClick(3)
        Phone.idleUntil { favoriteIds() == listOf(103) }

        // Moving the pager to page 3 brings up the favorites fragment, which must list only 103,
        // marked as favorite, with the empty label hidden.
        main.viewpager.currentItem = 3
        val favorites = page(main, 3) as FavoriteFragment
        val adapter = mediaAdapter(favorites.requireView().findViewById<RecyclerView>(R.id.list_data))
        Phone.idleUntil { adapter.itemCount == 1 }
        assertEquals(103, adapter.getMediaList()[0].id)
        assertEquals(true, adapter.getMediaList()[0].isFavorite)
        assertEquals(View.GONE, favorites.requireView().findViewById<TextView>(R.id.empty_favorite).visibility)

        // Unfavoriting on this page drops the row from the adapter at once, while the database
        // change is polled for afterwards.
        favorites.onFavoriteClick(0)
        assertEquals(0, adapter.itemCount)
        Phone.idleUntil { favoriteIds().isEmpty() }
    }

    @Test
    fun favoritePageFollowsHeartsGivenOnHomeAfterRecreation() {
        val state = Bundle()
        // The first activity only produces saved state, and the second is set up from it as after
        // a recreation.
        Robolectric.buildActivity(MainActivity::class.java).setup().saveInstanceState(state)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        val home = page(main, 0) as MediaListFragment
        Phone.idleUntil { songs(mediaAdapter(home.requireView().findViewById(R.id.list_data))).size == 29 }
        home.onFavoriteClick(3)
        Phone.idleUntil { favoriteIds() == listOf(103) }
        main.viewpager.currentItem = 3
        // Keeps the favorites view so the same instance can be checked after switching away and
        // back.
        val favorites = page(main, 3).requireView()
        val adapter = mediaAdapter(favorites.findViewById<RecyclerView>(R.id.list_data))
        Phone.idleUntil { adapter.itemCount == 1 }

        main.viewpager.currentItem = 0
        home.onFavoriteClick(3)
        Phone.idleUntil { favoriteIds().isEmpty() }
        // Back on page 3 after the heart was removed on home, the empty label must show and the
        // list must be empty.
        main.viewpager.currentItem = 3
        Phone.idleUntil { favorites.findViewById<TextView>(R.id.empty_favorite).visibility == View.VISIBLE }
        assertEquals(0, adapter.itemCount)
    }
}
