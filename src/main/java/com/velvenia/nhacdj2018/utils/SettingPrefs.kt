/*
 * Stores a Setting in SharedPreferences and reads it back, along with standalone flags for rating,
 * reward ads and a saved day. getSetting and saveSetting use the same keys, and the ad helpers and
 * needUpdateVersion reread the whole Setting on each call, so they see whatever saveSetting last
 * wrote.
 */
package com.velvenia.nhacdj2018.utils

import android.content.SharedPreferences
import com.velvenia.nhacdj2018.data.Setting

private fun SharedPreferences.isRated(): Boolean {
    return getBoolean("is.rate", false)
}

fun SharedPreferences.getSetting(): Setting {
    // Missing keys become "" for text and -1 for numbers, so a Setting is built even before
    // anything was saved.
    val image = getString("setting.image", null)
    val title = getString("setting.title", null)
    val rating = getString("setting.rating", null)
    val install = getString("setting.install", null)
    val linkApp = getString("setting.link.app", null)
    val showAds = getInt("setting.show.ads", -1)
    val click = getInt("setting.click", -1)
    val rate = getInt("setting.rate", -1)
    val skipAds = getInt("setting.skip.ads", -1)
    val version = getString("setting.update.app", "")
    val versionRemix = getString("setting.update.remix.app", "")
    val maintain = getString("setting.maintain.app", "")
    val maintainRemix = getString("setting.maintain.remix.app", "")
    val text1 = getString("setting.text1.app", "")
    val text2 = getString("setting.text2.app", "")

    return Setting(
        image ?: "",
        title ?: "",
        rating ?: "",
        install ?: "",
        linkApp ?: "",
        showAds,
        click,
        rate,
        skipAds,
        versionRemix ?: "",
        version ?: "",
        maintainRemix ?: "",
        maintain ?: "",
        text1 ?: "",
        text2 ?: ""
    )
}

fun SharedPreferences.saveSetting(setting: Setting) {
    // apply() writes to disk asynchronously, but getSetting on the same SharedPreferences instance
    // sees the new values at once through its in-memory map.
    edit()
        .putString("setting.image", setting.iconImage)
        .putString("setting.title", setting.title)
        .putString("setting.rating", setting.rating)
        .putString("setting.install", setting.install)
        .putString("setting.link.app", setting.linkApp)
        .putInt("setting.show.ads", setting.showAds)
        .putInt("setting.click", setting.click)
        .putInt("setting.rate", setting.rate)
        .putInt("setting.skip.ads", setting.skipAds)
        .putString("setting.update.remix.app", setting.versionRemix)
        .putString("setting.update.app", setting.version)
        .putString("setting.maintain.remix.app", setting.maintainRemix)
        .putString("setting.maintain.app", setting.maintain)
        .putString("setting.text1.app", setting.text1)
        .putString("setting.text2.app", setting.text2)
        .apply()
}

fun SharedPreferences.needUpdateVersion(): Boolean {
    val setting = getSetting()
    // Empty or non-numeric text yields false; "130" yields true and "127" false.
    return setting.versionRemix.toIntOrNull()?.let { it > 127 } ?: false
}

fun SharedPreferences.shouldShowRate(): Boolean {
    // True until "is.rate" is stored as true.
    return !isRated()
}

fun SharedPreferences.showAdsAdmob(): Boolean {
    // Defaults to true when the flag was never saved.
    return getBoolean("seen.reward", true)
}

fun SharedPreferences.saveShowAdsAdmob(show: Boolean) {
    edit().putBoolean("seen.reward", show).apply()
}

fun SharedPreferences.getAdsPackage(): String {
    return getSetting().text1
}

fun SharedPreferences.getAdsPackageName(): String {
    return getSetting().text2
}

fun SharedPreferences.getAdsThumbnail(): String {
    return getSetting().iconImage
}

fun SharedPreferences.getLastDay(): Int {
    // 1000 is returned when no day has been saved yet.
    return getInt("key.to.day", 1000)
}

fun SharedPreferences.saveToDay(day: Int) {
    edit().putInt("key.to.day", day).apply()
}
