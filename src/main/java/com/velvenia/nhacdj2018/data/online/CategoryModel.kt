package com.velvenia.nhacdj2018.data.online

import androidx.annotation.Keep
import com.google.gson.s.c_2
import com.velvenia.nhacdj2018.data.Category

@Keep
data class CategoryModel(@c_2("data") val data: Data) {
    @Keep
    data class Data(@c_2("categorys") val categorys: List<Category>)
}
