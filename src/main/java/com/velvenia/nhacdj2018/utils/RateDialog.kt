package com.velvenia.nhacdj2018.utils

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.ui.BaseActivity

/**
 * Asks for a rating on back from the splash screen. Rating opens the store and records "is.rate",
 * so the dialog stops showing; the other choice leaves the app.
 */
class RateDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity() as BaseActivity
        return AlertDialog.Builder(activity)
            .setTitle(R.string.rate_title)
            .setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate_now) { _, _ ->
                activity.adsPreference.edit().putBoolean("is.rate", true).apply()
                activity.rateApp()
            }
            .setNegativeButton(R.string.rate_exit) { _, _ -> activity.finish() }
            .create()
    }
}
