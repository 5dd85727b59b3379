/*
 * Shows the songs of one category, read from the category_id, category_name and
 * category_background intent extras. onCreate builds the toolbar, header image and list, then asks
 * CategoryDetailPresenter for page 0. Scrolling to the end calls onLoadMore for later pages of the
 * same category. The presenter answers through the view callbacks, which fill the adapter and hide
 * the loading indicator. isActive, cleared in onStop, keeps an interstitial that finishes loading
 * late from being shown.
 */
package com.velvenia.nhacdj2018.category.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.velvenia.nhacdj2018.BuildConfig
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.getAudioService
import com.velvenia.nhacdj2018.ui.BaseActivity
import com.velvenia.nhacdj2018.ui.mediaList.EndlessScrollListener
import com.velvenia.nhacdj2018.ui.mediaList.MediaAdapter
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.data.online.ApiService
import com.velvenia.nhacdj2018.player.MediaPlayerActivity
import com.velvenia.nhacdj2018.utils.AdConfig
import com.velvenia.nhacdj2018.utils.showAdsAdmob
import kotlinx.android.synthetic.main.activity_category_detail.*
import org.kodein.di.generic.instance

class CategoryDetailActivity : BaseActivity(), CategoryDetailView {

    private val databaseApp: DatabaseApp by instance()

    private val apiService: ApiService by instance()

    private lateinit var presenter: CategoryDetailPresenter

    /**
     * Created with the activity, so its list exists before any callback; favorite and item clicks
     * index into it by adapter position.
     */
    private val adapter = MediaAdapter()

    private lateinit var endlessScrolling: EndlessScrollListener

    /**
     * Stays -1 until read from the intent, and is kept so every later page request targets the
     * same category.
     */
    private var categoryId: Int = -1

    /**
     * Set true in onCreate and false in onStop, and read only when the interstitial finishes
     * loading.
     */
    private var isActive: Boolean = true

    private var interstitialAd: InterstitialAd? = null

    val secretKey: String by instance("secret_key")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_detail)
        isActive = true

        // The banner depends only on the build flavor, while the interstitial below also checks a
        // runtime preference.
        if (BuildConfig.FLAVOR == "ads") {
            loadBannerAd()
        }

        val categoryName = intent.getStringExtra("category_name")
        toolbar.title = categoryName
        toolbar_layout.setCollapsedTitleTextAppearance(R.style.HoleHeartedAppearance)
        toolbar_layout.setExpandedTitleTextAppearance(R.style.HoleHeartedAppearance)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val categoryBackground = intent.getStringExtra("category_background")
        Glide.with(this)
            .load(categoryBackground)
            .into(background_scrim)

        list_category_detail.layoutManager = LinearLayoutManager(this)
        list_category_detail.setHasFixedSize(true)
        list_category_detail.adapter = adapter

        // Must run after the layout manager is set on the list, because it casts that manager to
        // LinearLayoutManager.
        initEndlessScrolling()
        adapter.setListener(this)

        presenter = CategoryDetailPresenter(this, this, apiService, databaseApp)
        categoryId = intent.getIntExtra("category_id", -1)
        // -1 is both the default here and what startCategoryDetailActivity stores for a null id.
        if (categoryId == -1) {
            // unexpected error
            finish()
            return
        }
        // page is left out, so CategoryLoader's default of 0 asks for the first page.
        presenter.loadData(categoryId, secretKey = secretKey)
        loading_category_detail.visibility = View.VISIBLE

        loadInterstitialAd()
    }

    private fun loadBannerAd() {
        val adView = AdView(this)
        adView.adUnitId = AdConfig.bannerAdUnitId
        adView.adSize = AdSize.SMART_BANNER
        adViewCategoryDetail.addView(adView)

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    private fun loadInterstitialAd() {
        // The interstitial is requested only when adsPreference.showAdsAdmob() is true.
        if (adsPreference.showAdsAdmob()) {
            interstitialAd = InterstitialAd(this).apply {
                adUnitId = AdConfig.interstitialAdUnitId
            }

            val adRequest = AdRequest.Builder().build()
            interstitialAd?.loadAd(adRequest)
            interstitialAd?.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // An ad that loads after the activity has stopped is not shown.
                    if (isActive) {
                        interstitialAd?.show()
                    }
                }
            }
        }
    }

    fun initEndlessScrolling() {
        val layoutManager = list_category_detail.layoutManager as LinearLayoutManager
        endlessScrolling = EndlessScrollListener(layoutManager, this)
        list_category_detail.addOnScrollListener(endlessScrolling)
    }

    override fun onDestroy() {
        // Lets the presenter release its pending requests before the activity is destroyed.
        presenter.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        isActive = false
        super.onStop()
    }

    override fun showMedia(media: List<Media>) {
        adapter.setMediaList(media)
        loading_category_detail.visibility = View.GONE
    }

    override fun showFavorites(media: List<Media>) {
        adapter.addMedia(media)
        loading_category_detail.visibility = View.GONE
    }

    override fun onFavoriteClick(position: Int) {
        // The adapter flips the item's state first, and its return value and the item then go to
        // the presenter.
        val toggleFavorite = adapter.toggleFavorite(position)
        val media = adapter.getMediaList()[position]
        presenter.toggleFavorite(toggleFavorite, media)
    }

    override fun onItemClick(position: Int) {
        // The whole list and the tapped position go to the audio service; if no service is
        // available, the player screen still opens.
        val mediaList = adapter.getMediaList() as ArrayList<Media>
        getAudioService()?.setPlaylist(mediaList, position)
        startActivity(Intent(this, MediaPlayerActivity::class.java))
    }

    override fun onLoadMore(nextPage: Int) {
        // Further pages reuse the stored categoryId, and the loading indicator stays visible until
        // a result callback hides it.
        presenter.loadData(categoryId, page = nextPage, secretKey = secretKey)
        loading_category_detail.visibility = View.VISIBLE
    }

    override fun showContent() {
        // Tells the scroll listener the page request has finished before the indicator is hidden.
        endlessScrolling.onLoadFinished()
        loading_category_detail.visibility = View.GONE
    }

    override fun showEmpty() {
        // Sets the scroll listener's paused flag when the presenter reports no content.
        endlessScrolling.paused = true
    }
}
