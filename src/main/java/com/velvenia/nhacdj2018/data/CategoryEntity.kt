/*
 * Gson response wrapper holding a list of Category records, the server's messages text and an
 * integer success flag.
 */
package com.velvenia.nhacdj2018.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CategoryEntity(
    @SerializedName("data")
    val data: List<Category>,
    @SerializedName("messages")
    val messages: String,
    @SerializedName("success")
    val success: Int
)
