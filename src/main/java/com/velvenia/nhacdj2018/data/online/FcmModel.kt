/*
 * Gson model reading only the status integer from the response.
 */
package com.velvenia.nhacdj2018.data.online

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class FcmModel(@SerializedName("status") val status: Int)
