/*
 * Shows the downloaded media in a list and lets the user play an item or delete it. onCreate
 * builds the presenter and connects the adapter, and each onResume asks the presenter to reload,
 * which answers through showMedia. A row tap hands the whole list to the audio service and opens
 * the player. The delete icon opens a confirm dialog; if the user confirms, the presenter deletes
 * the download and calls back onMediaUpdated so the row is dropped.
 */
package com.velvenia.nhacdj2018.download

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.velvenia.nhacdj2018.BuildConfig
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.getAudioService
import com.velvenia.nhacdj2018.ui.BaseActivity
import com.velvenia.nhacdj2018.player.MediaPlayerActivity
import com.velvenia.nhacdj2018.utils.AdConfig
import org.kodein.di.generic.instance

class DownloadActivity : BaseActivity(), DownloadView {
    /**
     * The presenter calls this only after both the database record and the file are deleted. The
     * empty text is shown when the adapter reports no items, or when it reports items but its
     * media list is empty. This method never hides the empty text.
     */
    override fun onMediaUpdated(media: Media) {
        adapter.removeMedia(media)
        if (adapter.itemCount > 0) {
            if (adapter.getMediaList() != null && adapter.getMediaList()!!.size == 0) {
                val emptyView = findViewById<TextView>(R.id.empty_download)
                emptyView.visibility = View.VISIBLE
            }
        } else {
            val emptyView = findViewById<TextView>(R.id.empty_download)
            emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Set in onCreate, before onResume and onDestroy use it.
     */
    private lateinit var presenter: DownloadPresenter
    private val databaseApp: DatabaseApp by instance()
    /**
     * One adapter serves the activity's whole lifetime; showMedia replaces its data on every
     * reload.
     */
    private val adapter = DownloadAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        loadBackground()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // This must exist before onResume, which calls loadDownloads.
        presenter = DownloadPresenter(this, databaseApp)
        val list = findViewById<RecyclerView>(R.id.list_download)
        list.layoutManager = LinearLayoutManager(this)
        list.setHasFixedSize(true)
        list.adapter = adapter
        // Row and delete taps come back to this activity as onItemClick and onFavoriteClick.
        adapter.setListener(this)
        // The banner is only loaded in the "ads" build flavor.
        if (BuildConfig.FLAVOR == "ads") {
            loadAdBanner()
        }

    }

    private fun loadAdBanner() {

        // Instantiate an AdView view
        val adView = AdView(this)
        adView.adUnitId = AdConfig.bannerAdUnitId
        adView.adSize = AdSize.SMART_BANNER

        // Find the Ad Container
        val adContainer = findViewById<RelativeLayout>(R.id.adViewDownload)

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        // Start loading the ad in the background.
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }



    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }


    override fun onResume() {
        // Reloading on every resume picks up downloads that DownloadService saved while this
        // screen was in the background.
        presenter.loadDownloads(this)
        super.onResume()
    }

    /**
     * A non-empty result replaces the adapter data and hides the empty text. An empty result
     * empties the list and shows the empty text.
     */
    override fun showMedia(mediaList: List<Media>) {
        if (mediaList.isNotEmpty()) {
            adapter.setMediaList(mediaList)
            val emptyView = findViewById<TextView>(R.id.empty_download)
            emptyView.visibility = View.GONE
        } else {
            adapter.setMediaList(mediaList)
            val emptyView = findViewById<TextView>(R.id.empty_download)
            emptyView.visibility = View.VISIBLE
        }

    }

    override fun onItemClick(position: Int) {
        // The whole current list becomes the playlist, starting at the tapped position. If the
        // audio service is null, the player screen still opens without a new playlist.
        val list = adapter.getMediaList() as ArrayList<Media>
        val audioService = this.getAudioService()
        audioService?.setPlaylist(list, position)
        startActivity(Intent(this, MediaPlayerActivity::class.java))
    }

    /**
     * Despite its name, this is the delete request from DownloadViewHolder. The item is looked up
     * by position when OK is pressed, not when the dialog opens.
     */
    override fun onFavoriteClick(position: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.confirm_delete)
        builder.setPositiveButton(R.string.all_ok) { _, _ ->
            val media: Media = adapter.getMediaList()!!.get(position)
            presenter.deleteDownload(media)
        }
        builder.setNegativeButton(R.string.all_cancel, null)
        builder.show()
    }


}
