/*
 * Gson shape for a song page; the status property reads the JSON key "messages".
 */
package com.velvenia.nhacdj2018.data.online

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.velvenia.nhacdj2018.data.Media

@Keep
data class SongModel(
    @SerializedName("data") val data: List<Media>,
    @SerializedName("messages") val status: String,
    @SerializedName("success") val success: Int
)
