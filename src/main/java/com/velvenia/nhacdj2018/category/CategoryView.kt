/*
 * Receives the category list the presenter loaded, delivered on the main thread.
 */
package com.velvenia.nhacdj2018.category

import com.velvenia.nhacdj2018.data.Category

interface CategoryView {
    fun showCategories(categories: List<Category>)
}
