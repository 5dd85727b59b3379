/*
 * Joins list display and favorite callbacks into the contract CategoryDetailActivity implements.
 */
package com.velvenia.nhacdj2018.category.detail

import com.velvenia.nhacdj2018.ui.FavoriteView
import com.velvenia.nhacdj2018.ui.MediaListView

interface CategoryDetailView : MediaListView, FavoriteView
