/*
 * Declares a paged search; page defaults to 0, the first page.
 */
package com.velvenia.nhacdj2018.search

interface SearchDataSource {
    fun search(query: String?, page: Int = 0, secretKey: String)
}
