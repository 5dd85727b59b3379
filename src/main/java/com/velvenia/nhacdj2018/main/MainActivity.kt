/*
 * Runs the app's main screen: a four-page ViewPager kept in step with a bottom navigation bar, an
 * AudioControllerFragment, and a button that opens MediaPlayerActivity. onCreate asks
 * MainPresenter for remote settings using the injected secret key. The answer arrives later
 * through showSetting, which stores it and then lets checkForUpdate set AdConfig.blurRadius and
 * possibly offer an update. Only the ads flavor, with today's showAdsAdmob flag set, builds an
 * interstitial, and it is shown as soon as it loads. Playback and media button listeners are added
 * in onCreate and removed in onDestroy.
 */
package com.velvenia.nhacdj2018.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velvenia.nhacdj2018.BuildConfig
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.ui.BaseActivity
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.Setting
import com.velvenia.nhacdj2018.data.online.ApiService
import com.velvenia.nhacdj2018.getAudioService
import com.velvenia.nhacdj2018.media.AudioControllerFragment
import com.velvenia.nhacdj2018.media.PlaybackListener
import com.velvenia.nhacdj2018.player.MediaPlayerActivity
import com.velvenia.nhacdj2018.player.headset.MediaButtonBroadcast
import com.velvenia.nhacdj2018.search.startSearchActivity
import com.velvenia.nhacdj2018.utils.AdConfig
import com.velvenia.nhacdj2018.utils.getLastDay
import com.velvenia.nhacdj2018.utils.getSetting
import com.velvenia.nhacdj2018.utils.needUpdateVersion
import com.velvenia.nhacdj2018.utils.saveSetting
import com.velvenia.nhacdj2018.utils.saveShowAdsAdmob
import com.velvenia.nhacdj2018.utils.saveToDay
import com.velvenia.nhacdj2018.utils.showAdsAdmob
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_main.*
import org.kodein.di.generic.instance

class MainActivity : BaseActivity(),
    SettingView,
    PlaybackListener,
    MediaButtonBroadcast.MediaButtonListener,
    ViewPager.OnPageChangeListener {

    /**
     * Stays null unless onCreate builds it; loadInterstitialAd uses a non-null assertion, so it
     * may run only after that assignment.
     */
    private var interstitialAd: InterstitialAd? = null
    private lateinit var presenter: MainPresenter
    /**
     * Injected by Kodein under the tag secret_key and passed unchanged to
     * MainPresenter.loadSettings.
     */
    val secretKey by instance<String>(tag = "secret_key")
    /**
     * onAdLoaded shows the loaded interstitial only while this is true.
     */
    private var adAllowed = true
    private val apiService by instance<ApiService>()

    /**
     * Built on first use in onCreate with supportFragmentManager; onResume and onPageSelected call
     * its refresh methods.
     */
    private val pagerAdapter: MainFragmentPagerAdapter by lazy { MainFragmentPagerAdapter(supportFragmentManager) }

    private val navigationListener =
        object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Menu items map to pages home 0, trend 1, category 2, favorite 3; returning true
                // marks the item selected, and the page change then runs onPageSelected, which
                // selects the same item again.
                when (item.itemId) {
                    R.id.navigation_category -> {
                        viewpager.setCurrentItem(2)
                        return true
                    }
                    R.id.navigation_home -> {
                        viewpager.setCurrentItem(0)
                        return true
                    }
                    R.id.navigation_trend -> {
                        viewpager.setCurrentItem(1)
                        return true
                    }
                    R.id.navigation_favorite -> {
                        viewpager.setCurrentItem(3)
                        return true
                    }
                    // Search opens another screen and falls through to return false, so the bar
                    // keeps its current item and the pager stays on its page.
                    R.id.navigation_search -> startSearchActivity(this@MainActivity)
                }

                return false
            }
        }

    // Re-enables the reward flag once the day of month has changed
    private fun updateDayCounter() {
        // Example: saved day 5 and today 6 sets the flag to true, then 6 is saved; opening again
        // on day 6 leaves the flag as it is.
        val curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        if (adsPreference.getLastDay() != curDay) {
            adsPreference.saveShowAdsAdmob(true)
        }

        adsPreference.saveToDay(curDay)
    }

    private fun loadInterstitialAd() {
        // When the flag is false, no request is made and no listener is attached.
        if (adsPreference.showAdsAdmob()) {

            interstitialAd?.adUnitId = AdConfig.interstitialAdUnitId

            interstitialAd?.loadAd(AdRequest.Builder().build())
            // Any ad that loads is shown at once from onAdLoaded, without waiting for a user
            // action; the close and open callbacks only run the base behaviour.
            interstitialAd!!.adListener = object : AdListener() {

                override fun onAdClosed() {
                    super.onAdClosed()

                }

                override fun onAdLoaded() {
                    if (adAllowed) {
                        interstitialAd!!.show()
                    }
                }

                override fun onAdOpened() {
                    super.onAdOpened()

                }
            }
        }

    }

    private fun checkForUpdate() {
        // Both values are read from what showSetting saved just before calling this method.
        val update = adsPreference.needUpdateVersion()
        val maintainRemix = adsPreference.getSetting().maintainRemix
        val maintain = adsPreference.getSetting().maintain
        // Falls back to 55 when the setting is not a number
        var blurRadius = 55
        try {
            // Example: maintain "30" gives a radius of 30, and "abc" keeps 55.
            blurRadius = maintain.toInt()
        } catch (e: NumberFormatException) {

        }

        // The parsed value is stored first so that the check below can still replace it.
        AdConfig.blurRadius = blurRadius


        // Without the reward flag the radius is forced to 10, whatever the setting says.
        if (!adsPreference.showAdsAdmob()) {
            AdConfig.blurRadius = 10
        }

        // The dialog appears only when needUpdateVersion says so; OK passes maintainRemix to
        // openMarket, and Cancel has no listener, so it just closes the dialog.
        if (update) {

            val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            alertDialog.setTitle(R.string.update_request)
            alertDialog.setPositiveButton(
                R.string.all_ok
            ) { dialog, which -> openMarket(maintainRemix) }
            alertDialog.setNegativeButton(R.string.all_cancel, null)
            alertDialog.show()
        }
    }

    /**
     * These playback callbacks have empty bodies, so the activity reacts to none of the audio
     * service's events.
     */
    override fun onSongChanged(data: Media) {

    }

    override fun onPaused(media: Media?) {
    }

    override fun onResumed(media: Media?) {
    }

    override fun onCompleted(media: Media?) {
    }

    override fun onDurationReady(integer: Int?) {
    }

    /**
     * Only onPageSelected does work; the scroll callbacks are ignored.
     */
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Maps a page back to its navigation item, the reverse of navigationListener, and reloads home
     * or favorites on arrival; swiping to page 3, for example, selects favorite and calls
     * refreshFavorites.
     */
    override fun onPageSelected(position: Int) {

        var itemId = -1
        when (position) {

            0 -> {
                itemId = R.id.navigation_home
                pagerAdapter.refreshHome()

            }
            1 -> itemId = R.id.navigation_trend
            2 -> itemId = R.id.navigation_category

            3 -> {
                itemId = R.id.navigation_favorite
                pagerAdapter.refreshFavorites()
            }

            else -> itemId = R.id.navigation_search

        }

        navigation.selectedItemId = itemId
    }

    override fun onBackPressed() {

        super.onBackPressed()


    }

    /**
     * The settings call is asynchronous and delivers on the main thread, so showSetting runs only
     * after onCreate returns, by which time updateDayCounter has set the flag that checkForUpdate
     * reads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        loadBackground()

        presenter = MainPresenter(this, apiService)
        presenter.loadSettings(secretKey)
        updateDayCounter()

        if (BuildConfig.FLAVOR == "ads") {
            if (adsPreference.showAdsAdmob()) {
                interstitialAd = InterstitialAd(this)
                loadInterstitialAd()
            }
        }

        viewpager.adapter = pagerAdapter
        // A limit equal to the page count (4) keeps every page alive, so switching tabs does not
        // rebuild them.
        viewpager.offscreenPageLimit = pagerAdapter.count
        viewpager.addOnPageChangeListener(this)
        navigation.setOnNavigationItemSelectedListener(navigationListener)
        val service = getAudioService()
        // With no audio service available, no playback listener is added, and onDestroy likewise
        // skips removing one.
        service?.addPlaybackListener(this)

        fab_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent(this@MainActivity, MediaPlayerActivity::class.java)
                startActivity(intent)
            }
        })

        // Places AudioControllerFragment into main_audio_controller under a tag of the same name.
        supportFragmentManager
            .beginTransaction()
            .add(
                R.id.main_audio_controller,

                    AudioControllerFragment(), "main_audio_controller"
            )
            .commit()

        // Registers the media button receiver and routes its events to onNext, onPrevious and
        // onPlayPause.
        MediaButtonBroadcast.register(this)
        MediaButtonBroadcast.setListener(this)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)

    }

    /**
     * Removes the playback and media button listeners that onCreate added, and calls dispose on
     * the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        MediaButtonBroadcast.removeListener(this)

        val service = getAudioService()
        service?.removePlaybackListener(this)
    }

    /**
     * Reloads the visible page if it is home or favorites, for example after returning from
     * another screen; other pages are left as they are.
     */
    override fun onResume() {
        super.onResume()
        when (viewpager.currentItem) {
            0 -> pagerAdapter.refreshHome()
            3 -> pagerAdapter.refreshFavorites()
        }
    }

    override fun showSetting(result: Setting) {

        // Saving first matters, because checkForUpdate reads the new values back from
        // adsPreference.
        adsPreference.saveSetting(result)
        checkForUpdate()

    }

    /**
     * Button events are posted to the main looper, so playback control runs on the main thread.
     * The audio service is looked up when the task runs, not when the button is pressed; without
     * one the press does nothing.
     */
    override fun onNext() {
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                val audioService = getAudioService()
                audioService?.playNext()
            }
        })

    }

    /**
     * Same posting pattern as onNext, for the previous track.
     */
    override fun onPrevious() {
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                val audioService = getAudioService()
                audioService?.playPrevious()
            }
        })

    }

    /**
     * Same posting pattern, toggling playback on whatever service exists when the task runs.
     */
    override fun onPlayPause() {

        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                val audioService = getAudioService()
                audioService?.togglePlayPause()
            }
        })

    }
}
