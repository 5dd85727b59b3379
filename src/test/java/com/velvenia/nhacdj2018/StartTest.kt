/*
 * Robolectric tests of start-up and the splash screen. Before any activity starts, the dependency
 * container already provides the API service, the database and the key, and app.audioService is
 * already set. The splash buttons start MainActivity or DownloadActivity. An update_app_dj intent
 * shows an update dialog that does not come back on resume, and back asks for a rating until the
 * user has rated.
 */
package com.velvenia.nhacdj2018

import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.AdView
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.data.online.ApiService
import com.velvenia.nhacdj2018.download.DownloadActivity
import com.velvenia.nhacdj2018.main.MainActivity
import com.velvenia.nhacdj2018.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_splash.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import phone.Phone

class StartTest : AppTestBase() {

    @Test
    fun startBuildsContainerBindsPlayerAndSplashLeadsOn() {
        assertNotNull(inject<ApiService>())
        assertNotNull(inject<DatabaseApp>())
        // The value that the container injects under "secret_key" must equal the musicapi.key
        // system property.
        assertEquals(System.getProperty("musicapi.key"), inject<String>("secret_key"))
        assertNotNull(app.audioService)

        val splash = start<SplashActivity>()
        assertEquals("Continue", splash.btnContinue.text.toString())
        // The splash ad container must hold an AdView as its first child.
        assertTrue((splash.adViewSplash as FrameLayout).getChildAt(0) is AdView)
        splash.btnContinue.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component!!.className)
        // The download icon and its text both open DownloadActivity.
        splash.downloadIcon.performClick()
        assertEquals(DownloadActivity::class.java.name, nextStarted(splash).component!!.className)
        splash.downloadText.performClick()
        assertEquals(DownloadActivity::class.java.name, nextStarted(splash).component!!.className)
    }

    @Test
    fun updateIntentShowsDialogOnceAndOkOpensStore() {
        // An intent with action update_app_dj makes the splash show the update dialog during
        // setup.
        val controller = Robolectric.buildActivity(SplashActivity::class.java, Intent("update_app_dj").setClass(app, SplashActivity::class.java)).setup()
        val splash = controller.get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Phone.idleUntil { true }
        // OK opens the store page for this app's own package.
        assertEquals(Uri.parse("market://details?id=${app.packageName}"), nextStarted(splash).data)

        ShadowDialog.reset()
        // After the reset, pausing and resuming shows no new dialog, so the dialog does not
        // reappear on each resume.
        controller.pause().resume()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun backShowsRateDialogUntilRated() {
        val splash = start<SplashActivity>()
        // The first back press opens the rate dialog instead of closing, and its OK starts an
        // ACTION_VIEW intent.
        splash.onBackPressed()
        Phone.idleUntil { ShadowDialog.getLatestDialog() != null }
        val rate = ShadowDialog.getLatestDialog() as AlertDialog
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Phone.idleUntil { true }
        assertEquals(Intent.ACTION_VIEW, nextStarted(splash).action)

        // Once the user has rated, back finishes the activity.
        splash.onBackPressed()
        assertTrue(splash.isFinishing)
    }
}
