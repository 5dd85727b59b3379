package com.velvenia.nhacdj2018.data.online

import androidx.annotation.Keep
import com.google.gson.s.c_2
import com.velvenia.nhacdj2018.data.Setting

@Keep
class SettingModel(@c_2("data") val data: Data) {
    @Keep
    data class Data(@c_2("settings") val settings: List<Setting>)
}
