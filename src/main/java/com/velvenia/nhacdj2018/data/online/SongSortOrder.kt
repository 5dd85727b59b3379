/*
 * Sort orders whose value is sent as the songs "type" field.
 */
package com.velvenia.nhacdj2018.data.online

enum class SongSortOrder(val value: Int) {
    VIEWS(0),
    DOWNLOADS(1),
    CUSTOM(2),
    RECENT(3)
}
