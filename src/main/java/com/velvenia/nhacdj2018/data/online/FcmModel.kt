package com.velvenia.nhacdj2018.data.online

import androidx.annotation.Keep
import com.google.gson.s.c_2

@Keep
class FcmModel(@c_2("status") val status: Int)
