/*
 * Holds only a media id, so two Download values are equal exactly when their ids match.
 */
package com.velvenia.nhacdj2018.data

import androidx.annotation.Keep

@Keep
data class Download(
    val mediaId: Int
)
