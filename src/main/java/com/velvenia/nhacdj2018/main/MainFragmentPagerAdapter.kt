package com.velvenia.nhacdj2018.main

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvenia.nhacdj2018.category.CategoryFragment
import com.velvenia.nhacdj2018.ui.favorite.FavoriteFragment
import com.velvenia.nhacdj2018.media.fragment.MediaListFragment
import com.velvenia.nhacdj2018.media.fragment.trend.TrendFragment

/**
 * Page order must match the navigation ids in MainActivity.
 */
class MainFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Home and favorite are single instances, so the refresh calls reach the page being shown.
     * Trend and category are built new on every getItem call. instantiateItem swaps in the pages
     * that the fragment manager restores without calling getItem.
     */
    private var favoriteFragment = FavoriteFragment()
    private var homeFragment = MediaListFragment()

    override fun getItem(i: Int): Fragment {
        return when (i) {
            0 -> homeFragment
            1 -> TrendFragment()
            2 -> CategoryFragment()
            3 -> favoriteFragment
            else -> favoriteFragment
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        when (position) {
            0 -> homeFragment = fragment as MediaListFragment
            3 -> favoriteFragment = fragment as FavoriteFragment
        }
        return fragment
    }

    fun refreshFavorites() {
        favoriteFragment.loadFavorites()
    }

    fun refreshHome() {
        homeFragment.refreshMedia()
    }

    override fun getCount() = 4
}
