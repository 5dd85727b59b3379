package com.velvenia.nhacdj2018.data.online

import androidx.annotation.Keep
import com.google.gson.s.c_2
import com.velvenia.nhacdj2018.data.Media

/**
 * status holds the "messages" value as a String, while success is a separate Int.
 */
@Keep
data class SongModel(
    @c_2("data") val data: List<Media>,
    @c_2("messages") val status: String,
    @c_2("success") val success: Int
)
