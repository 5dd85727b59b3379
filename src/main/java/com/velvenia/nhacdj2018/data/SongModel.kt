/*
 * Gson-decoded response envelope: a Media list under "data", a messages string and an integer
 * success value.
 */
package com.velvenia.nhacdj2018.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SongModel(
    @SerializedName("data")
    val data: List<Media>,
    @SerializedName("messages")
    val messages: String,
    @SerializedName("success")
    val success: Int
)
