/*
 * Gson shape for {"data":{"settings":[...]}}; @Keep keeps these names for reflection.
 */
package com.velvenia.nhacdj2018.data.online

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.velvenia.nhacdj2018.data.Setting

@Keep
class SettingModel(@SerializedName("data") val data: Data) {
    @Keep
    data class Data(@SerializedName("settings") val settings: List<Setting>)
}
