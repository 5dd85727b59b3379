/*
 * Robolectric tests of how MainActivity applies the settings it loads. The settings are saved in
 * the ads_pref preferences and set AdConfig.blurRadius from the maintain field. A higher
 * versionRemix shows an update dialog whose OK opens the store page of the remix package. The
 * second test calls showSetting directly with settings built by setting().
 */
package com.velvenia.nhacdj2018

import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.velvenia.nhacdj2018.data.Setting
import com.velvenia.nhacdj2018.main.MainActivity
import com.velvenia.nhacdj2018.utils.AdConfig
import com.velvenia.nhacdj2018.utils.getSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import phone.Phone

class SettingsTest : AppTestBase() {

    private val prefs get() = app.getSharedPreferences("ads_pref", Context.MODE_PRIVATE)

    @Test
    fun loadedSettingsAreSavedAndSetBlurRadius() {
        start<MainActivity>()
        // Waits until the loaded settings reach the preferences, where maintain is "25".
        Phone.idleUntil { prefs.getSetting().maintain == "25" }
        assertEquals("com.example.partner.app", prefs.getSetting().text1)
        assertEquals(25, AdConfig.blurRadius)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun newRemixVersionAsksToUpdateAndOpensStore() {
        val main = start<MainActivity>()
        Phone.idleUntil { prefs.getSetting().maintain == "25" }
        // A maintain value that is not a number gives blurRadius 55, and versionRemix 128 brings
        // up the update dialog.
        main.showSetting(setting(versionRemix = "128", maintain = "not a number"))
        assertEquals(55, AdConfig.blurRadius)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Phone.idleUntil { true }
        assertEquals(Uri.parse("market://details?id=com.example.remix"), nextStarted(main).data)

        prefs.edit().putBoolean("seen.reward", false).commit()
        ShadowDialog.reset()
        // After the dialog record is reset, maintain "30" gives blurRadius 10 and versionRemix 127
        // shows no dialog.
        main.showSetting(setting(versionRemix = "127", maintain = "30"))
        assertEquals(10, AdConfig.blurRadius)
        assertNull(ShadowDialog.getLatestDialog())
    }

    /**
     * Every field is blank or zero except a 1 in the sixth, versionRemix, the remix package name
     * and maintain.
     */
    private fun setting(versionRemix: String, maintain: String) = Setting(
        "", "", "", "", "", 1, 0, 0, 0, versionRemix, "", "com.example.remix", maintain, "", ""
    )
}
