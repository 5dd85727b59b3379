/*
 * Checks the category page of the main screen and the category detail screen against the data the
 * API serves during tests. The grid test waits for the list to load, then calls
 * CategoryFragment.onItemClick directly with adapter positions instead of tapping. The ad entry
 * test waits until settings have reached the "ads_pref" preferences, then feeds showCategories
 * lists by hand. The detail test starts CategoryDetailActivity with the extras it reads, then
 * checks the rows and the service's current song.
 */
package com.velvenia.nhacdj2018

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvenia.nhacdj2018.category.CategoryFragment
import com.velvenia.nhacdj2018.category.detail.CategoryDetailActivity
import com.velvenia.nhacdj2018.data.Category
import com.velvenia.nhacdj2018.main.MainActivity
import com.velvenia.nhacdj2018.player.MediaPlayerActivity
import kotlinx.android.synthetic.main.activity_category_detail.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import phone.Phone

class CategoryTest : AppTestBase() {

    /**
     * Reads every adapter row as a nullable Category, so a null row fails the id mapping instead
     * of being dropped silently.
     */
    private fun items(adapter: BaseQuickAdapter<*, *>) = (0 until adapter.itemCount).map { adapter.getItem(it) as Category? }

    @Test
    fun gridHasAdEntryAtThreeAndOpensStoreOrDetail() {
        val main = start<MainActivity>()
        val categories = page(main, 2) as CategoryFragment
        val adapter = categories.requireView().findViewById<RecyclerView>(R.id.list_data).adapter as BaseQuickAdapter<*, *>
        // The fragment loads asynchronously, so the test waits for five categories plus the
        // inserted entry before reading ids.
        Phone.idleUntil { items(adapter).size == 6 }
        assertEquals(listOf(1, 2, 3, 1991, 4, 5), items(adapter).map { it!!.id })

        // Position 3 holds the inserted entry with id 1991, and clicking it starts a market intent
        // for the partner package instead of the detail screen.
        categories.onItemClick(adapter, null, 3)
        assertEquals(Uri.parse("market://details?id=com.example.partner.app"), nextStarted(main).data)
        // Position 1 holds category 2, so the detail intent must carry 2 under "category_id".
        categories.onItemClick(adapter, null, 1)
        val detail = nextStarted(main)
        assertEquals(CategoryDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(2, detail.getIntExtra("category_id", -1))
    }

    @Test
    fun adEntryNeedsText1AndFourCategories() {
        val main = start<MainActivity>()
        val categories = page(main, 2) as CategoryFragment
        val adapter = categories.requireView().findViewById<RecyclerView>(R.id.list_data).adapter as BaseQuickAdapter<*, *>
        val four = (1..4).map { Category(it, "c$it", "c$it.png", null, 1, 100, it, "", "") }
        // Waits until the fetched settings have stored a non-empty text1, since the entry is only
        // inserted when text1 is set.
        Phone.idleUntil { app.getSharedPreferences("ads_pref", Context.MODE_PRIVATE).getString("setting.text1.app", "") != "" }
        // With three categories no entry is added, while with four it goes in at index 3, before
        // the fourth.
        categories.showCategories(four.take(3))
        assertEquals(listOf(1, 2, 3), items(adapter).map { it!!.id })
        categories.showCategories(four)
        assertEquals(listOf(1, 2, 3, 1991, 4), items(adapter).map { it!!.id })

        // commit() writes synchronously, so the next showCategories already sees the empty text1
        // and leaves the entry out.
        app.getSharedPreferences("ads_pref", Context.MODE_PRIVATE).edit().putString("setting.text1.app", "").commit()
        categories.showCategories(four)
        assertEquals(listOf(1, 2, 3, 4), items(adapter).map { it!!.id })
    }

    @Test
    fun detailPagesSongsOfItsCategoryAndPlays() {
        val intent = Intent(app, CategoryDetailActivity::class.java).putExtra("category_id", 2).putExtra("category_name", "Remix")
        val detail = start<CategoryDetailActivity>(intent)
        val adapter = mediaAdapter(detail.list_category_detail)
        // Waits for the first load, after which every row must belong to category 2 and there must
        // be nine of them.
        Phone.idleUntil { adapter.itemCount > 0 }
        assertTrue(adapter.getMediaList().all { it.categoryId == 2 })
        assertEquals(9, adapter.itemCount)

        // Clicking row 2 opens the player and makes that row's media the service's current song.
        detail.onItemClick(2)
        assertEquals(MediaPlayerActivity::class.java.name, nextStarted(detail).component!!.className)
        assertEquals(adapter.getMediaList()[2], app.audioService!!.getCurrentMedia())
    }
}
