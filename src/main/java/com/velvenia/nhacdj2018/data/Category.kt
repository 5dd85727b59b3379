/*
 * Gson model of one category record, with each property bound to its JSON key by SerializedName.
 * Only the description may be null, and Keep stops shrinking from removing or renaming the class.
 */
package com.velvenia.nhacdj2018.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Category(
    @SerializedName("id")
    val id: Int,
    @SerializedName("category_name")
    val categoryName: String,
    @SerializedName("category_thumbnail")
    val categoryThumbnail: String,
    @SerializedName("category_description")
    val categoryDescription: String?,
    @SerializedName("category_status")
    val categoryStatus: Int,
    @SerializedName("category_app")
    val categoryApp: Int,
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
