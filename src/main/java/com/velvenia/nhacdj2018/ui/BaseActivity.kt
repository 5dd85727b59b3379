/*
 * Base activity that takes its Kodein container from the closest enclosing context and injects the
 * tagged ads preferences. It also offers shared helpers: opening store pages, showing the rate
 * dialog, closing on the home button and loading the background image.
 */
package com.velvenia.nhacdj2018.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.utils.RateDialog
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), KodeinAware {

    override val kodein by closestKodein()

    // ads
    val adsPreference by instance<SharedPreferences>(tag = "ads")

    fun rateApp() {
        val appPackageName = packageName
        // The market: scheme is tried first; if no activity handles it, ActivityNotFoundException
        // is caught and the https store page is opened instead.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: android.content.ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }

    }

    fun showRateDialog() {
        val dialog = RateDialog()
        // A cancelable dialog can be dismissed by back or an outside tap, and "show_dialog" is its
        // fragment tag in the support manager.
        dialog.isCancelable = true


        dialog.show(supportFragmentManager, "show_dialog")
    }

    fun openMarket(packageName: String) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (anfe: android.content.ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }

    }


    override fun onBackPressed() {

        super.onBackPressed()


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button finishes the activity, but super still runs and its result is returned
        // for every item.
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }


    fun loadBackground() {
        // Needs a layout containing R.id.bg_image, so call it after setContentView; Glide ties the
        // load to this activity's lifecycle.
        val backgroundImageView = findViewById<AppCompatImageView>(R.id.bg_image)

        Glide.with(this).load(R.drawable.background_new).into(backgroundImageView)

    }

}
