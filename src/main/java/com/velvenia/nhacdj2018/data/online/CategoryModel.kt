/*
 * Gson shape for a body like {"data":{"categorys":[...]}}; @Keep keeps these names for reflection.
 */
package com.velvenia.nhacdj2018.data.online

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.velvenia.nhacdj2018.data.Category

@Keep
data class CategoryModel(@SerializedName("data") val data: Data) {
    @Keep
    data class Data(@SerializedName("categorys") val categorys: List<Category>)
}
