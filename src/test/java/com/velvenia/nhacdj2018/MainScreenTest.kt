/*
 * Checks that the main screen's four pages and bottom navigation stay in step and that its buttons
 * open other screens. It also checks the daily reset of the reward flag kept in "ads_pref". That
 * test plants a saved day and flag before each start of MainActivity, and the start compares the
 * saved day with today's day of the month.
 */
package com.velvenia.nhacdj2018

import android.content.Context
import com.velvenia.nhacdj2018.main.MainActivity
import com.velvenia.nhacdj2018.media.AudioControllerFragment
import com.velvenia.nhacdj2018.player.MediaPlayerActivity
import com.velvenia.nhacdj2018.search.SearchActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class MainScreenTest : AppTestBase() {

    @Test
    fun pagesFollowNavigationAndButtonsOpenScreens() {
        val main = start<MainActivity>()
        assertEquals(4, main.viewpager.adapter!!.count)
        // Sync runs both ways: selecting a navigation item moves the pager, and moving the pager
        // selects the matching item.
        main.navigation.selectedItemId = R.id.navigation_trend
        assertEquals(1, main.viewpager.currentItem)
        main.viewpager.currentItem = 3
        assertEquals(R.id.navigation_favorite, main.navigation.selectedItemId)
        main.viewpager.currentItem = 2
        assertEquals(R.id.navigation_category, main.navigation.selectedItemId)

        // The search item opens SearchActivity without becoming selected, so the category item
        // stays selected.
        main.navigation.findViewById<android.view.View>(R.id.navigation_search).performClick()
        assertEquals(SearchActivity::class.java.name, nextStarted(main).component!!.className)
        assertEquals(R.id.navigation_category, main.navigation.selectedItemId)
        main.fab_button.performClick()
        assertEquals(MediaPlayerActivity::class.java.name, nextStarted(main).component!!.className)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_audio_controller) is AudioControllerFragment)
    }

    @Test
    fun newDaySetsRewardFlagAgain() {
        val prefs = app.getSharedPreferences("ads_pref", Context.MODE_PRIVATE)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        // commit() writes at once, so the activity started next reads this day and flag.
        prefs.edit().putBoolean("seen.reward", false).putInt("key.to.day", today).commit()
        start<MainActivity>()
        assertEquals(false, prefs.getBoolean("seen.reward", true))

        // today % 28 + 1 always lies in 1..28 and never equals today: day 28 gives 1, day 5 gives
        // 6, day 31 gives 4.
        prefs.edit().putInt("key.to.day", today % 28 + 1).commit()
        start<MainActivity>()
        assertEquals(true, prefs.getBoolean("seen.reward", false))
        // A new day sets the flag back to true and saves today as the last day.
        assertEquals(today, prefs.getInt("key.to.day", 0))
    }
}
