/*
 * Starts SearchActivity with a plain explicit Intent carrying no extras or flags.
 */
package com.velvenia.nhacdj2018.search

import android.content.Context
import android.content.Intent

fun startSearchActivity(context: Context) {
    val intent = Intent(context, SearchActivity::class.java)
    context.startActivity(intent)
}
