/*
 * Robolectric tests of the search screen. They search through the keyboard's search action,
 * through a tap on a suggestion chip, and by scrolling past the first page of results. Each test
 * checks the result adapter's count and items, and whether the loading indicator and the empty
 * text are shown.
 */
package com.velvenia.nhacdj2018

import android.view.View
import android.view.inputmethod.EditorInfo
import com.velvenia.nhacdj2018.search.SearchActivity
import com.velvenia.nhacdj2018.utils.stripAccents
import kotlinx.android.synthetic.main.activity_search.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import phone.Phone

class SearchTest : AppTestBase() {

    /**
     * Fills the box and calls onEditorAction with IME_ACTION_SEARCH, as pressing the keyboard's
     * search key would.
     */
    private fun SearchActivity.search(query: String) {
        search_view.setText(query)
        onEditorAction(search_view, EditorInfo.IME_ACTION_SEARCH, null)
    }

    @Test
    fun keyboardSearchStripsAccentsAndBlankDoesNothing() {
        val search = start<SearchActivity>()
        val adapter = mediaAdapter(search.list_search)
        // Accents are ignored: "Nhạc Đêm" must find 4 songs, and each song's name, once stripped
        // of accents and lower-cased, contains "nhac dem".
        search.search("Nhạc Đêm")
        Phone.idleUntil { adapter.itemCount > 0 }
        assertEquals(4, adapter.itemCount)
        assertTrue(adapter.getMediaList().all { it.name.stripAccents().contains("nhac dem") })
        assertEquals(View.GONE, search.empty_search.visibility)

        // A blank query starts no search: the loading indicator stays hidden and the 4 earlier
        // results remain.
        search.search("   ")
        assertEquals(View.GONE, search.loading_indicator_search.visibility)
        assertEquals(4, adapter.itemCount)

        search.search("zzz")
        Phone.idleUntil { search.loading_indicator_search.visibility == View.GONE }
        assertEquals(0, adapter.itemCount)
        assertEquals(View.VISIBLE, search.empty_search.visibility)
    }

    @Test
    fun suggestionChipSearchesAndNoResultShowsEmptyText() {
        val search = start<SearchActivity>()
        val adapter = mediaAdapter(search.list_search)
        // Child 3 of the suggestion group is expected to be the Remix chip; clicking it fills the
        // box and searches.
        search.suggestion_group.getChildAt(3).performClick()
        assertEquals("Remix", search.search_view.text.toString())
        Phone.idleUntil { adapter.itemCount > 0 }
        assertTrue(adapter.getMediaList().all { it.name.contains("Remix", ignoreCase = true) })

        // A new SearchActivity checks that a search with no results shows the empty text, free of
        // the chip's earlier results.
        val other = start<SearchActivity>()
        other.search("zzz")
        Phone.idleUntil { other.loading_indicator_search.visibility == View.GONE }
        assertEquals(View.VISIBLE, other.empty_search.visibility)
    }

    @Test
    fun scrollingAfterSearchAsksForPageOne() {
        val search = start<SearchActivity>()
        val adapter = mediaAdapter(search.list_search)
        // A one-letter query matches more songs than fit on a page. 29 arrive first, and scrolling
        // to the end loads the next page, bringing the total to 33.
        search.search("a")
        Phone.idleUntil { adapter.itemCount == 29 }
        search.list_search.scrollBy(0, 100_000)
        Phone.idleUntil { adapter.itemCount == 33 }
    }
}
