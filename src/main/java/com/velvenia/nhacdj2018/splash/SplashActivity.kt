/*
 * Shows the entry screen, with an optional banner ad, a background image and buttons that lead to
 * the main and download screens. On resume it checks whether the launching intent carries the
 * update action. If so, it shows a non-cancelable dialog whose OK button starts rating the app.
 * The intentConsumed flag is saved and restored across recreation, and the intent's action is
 * cleared, so the dialog does not reappear. Back presses may show a rate dialog instead of
 * leaving.
 */
package com.velvenia.nhacdj2018.splash

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.velvenia.nhacdj2018.BuildConfig
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.ui.BaseActivity
import com.velvenia.nhacdj2018.download.DownloadActivity
import com.velvenia.nhacdj2018.main.MainActivity
import com.velvenia.nhacdj2018.utils.AdConfig
import com.velvenia.nhacdj2018.utils.shouldShowRate
import kotlinx.android.synthetic.main.activity_splash.*
import org.kodein.di.generic.instance

class SplashActivity : BaseActivity(), View.OnClickListener {

    private val secretKey: String by instance(tag = "secret_key")
    /**
     * Set once the update dialog has been shown for the current intent; it survives recreation
     * through onSaveInstanceState.
     */
    private var intentConsumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        intentConsumed = savedInstanceState?.getBoolean(KEY_INSTANCE_STATE_CONSUMED_INTENT) ?: false
        // The ad view is built only for the ads flavor; other flavors leave adViewSplash empty.
        if (BuildConfig.FLAVOR == "ads") {
            setupAdView()
        }
        Glide.with(this)
                .load(R.drawable.background)
                .into(bottomImage)
        btnContinue.setOnClickListener(this)
        bottomImage.setOnClickListener(this)
        downloadIcon.setOnClickListener(this)
        downloadText.setOnClickListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_INSTANCE_STATE_CONSUMED_INTENT, intentConsumed)
    }

    override fun onResume() {
        super.onResume()
        // Show the update dialog once for an update intent that was not relaunched from history
        val intent = intent
        if (intent.flags.and(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            if (isUpdateIntent() && !intentConsumed) {
                intentConsumed = true
                showUpdateDialog()
            }
        }
    }

    private fun isUpdateIntent(): Boolean {
        // Reads the action and nulls it in the same step, so only the first call can return true;
        // a later call, even on the same intent, sees null.
        return intent.action.also { intent.action = null } == ACTION_UPDATE_APP_DJ
    }

    private fun showUpdateDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.update_title)
        builder.setMessage(R.string.update_message)
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.all_ok, DialogInterface.OnClickListener { dialog, _ ->
            rateApp()
            dialog.dismiss()
        })
        // A null listener still lets Cancel close the dialog, without rating.
        builder.setNegativeButton(R.string.all_cancel, null)
        builder.show()
    }

    override fun onBackPressed() {
        if (adsPreference.shouldShowRate()) {
            showRateDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun setupAdView() {
        val adView = AdView(this)
        adView.adUnitId = AdConfig.bannerAdUnitId
        adView.adSize = AdSize.MEDIUM_RECTANGLE
        adViewSplash.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    override fun onClick(v: View?) {
        // A null view maps to 0, which matches no branch, so the click is ignored.
        when (v?.id ?: 0) {
            R.id.btnContinue -> {
                startActivity(Intent(this, MainActivity::class.java))
            }
            R.id.downloadIcon, R.id.downloadText -> startActivity(Intent(this, DownloadActivity::class.java))
        }
    }

    companion object {
        private const val KEY_INSTANCE_STATE_CONSUMED_INTENT = "saved_instance_state_consumed_intent"
        private const val ACTION_UPDATE_APP_DJ = "update_app_dj"
    }
}
