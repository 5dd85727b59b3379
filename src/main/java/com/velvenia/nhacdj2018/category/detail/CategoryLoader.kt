/*
 * Fetches one page of a category's songs, with page defaulting to 0.
 */
package com.velvenia.nhacdj2018.category.detail

interface CategoryLoader {

    fun loadData(categoryId: Int, page: Int = 0, secretKey: String)
}
