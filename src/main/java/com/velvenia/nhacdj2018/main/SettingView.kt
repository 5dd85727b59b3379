/*
 * Lets MainPresenter deliver the chosen Setting; MainActivity implements it.
 */
package com.velvenia.nhacdj2018.main

import com.velvenia.nhacdj2018.data.Setting

interface SettingView {
    fun showSetting(setting: Setting)
}
