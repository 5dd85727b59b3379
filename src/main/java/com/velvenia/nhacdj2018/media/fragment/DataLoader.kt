/*
 * Requests one page of songs in a sort order; page defaults to 0.
 */
package com.velvenia.nhacdj2018.media.fragment

import com.velvenia.nhacdj2018.data.online.SongSortOrder

interface DataLoader {
    fun loadData(
        page: Int = 0,
        sortType: SongSortOrder,
        secretKey: String
    )
}
