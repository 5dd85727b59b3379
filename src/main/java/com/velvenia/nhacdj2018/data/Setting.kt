/*
 * Holds settings that Gson fills by reflection, each property bound to the JSON key named in its
 * @SerializedName, so Kotlin property names can change without altering the wire format.
 */
package com.velvenia.nhacdj2018.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Setting(
    @SerializedName("icon_image")
    val iconImage: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("rating")
    val rating: String,
    @SerializedName("install")
    val install: String,
    @SerializedName("link_app")
    val linkApp: String,
    @SerializedName("show_ads")
    val showAds: Int,
    @SerializedName("click")
    val click: Int,
    @SerializedName("rate")
    val rate: Int,
    @SerializedName("skip_ads")
    val skipAds: Int,
    @SerializedName("version_remix")
    val versionRemix: String,
    @SerializedName("version")
    val version: String,
    @SerializedName("maintain_remix")
    val maintainRemix: String,
    @SerializedName("maintain")
    val maintain: String,
    @SerializedName("text1")
    val text1: String,
    @SerializedName("text2")
    val text2: String
)
