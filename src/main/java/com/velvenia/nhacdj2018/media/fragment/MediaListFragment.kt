/*
 * Shows a scrolling song list that loads page by page from a presenter and opens the player for a
 * tapped song. On view creation it builds a MediaListPresenter with itself as both views, wires
 * the adapter, asks for the first page and then attaches an endless-scroll listener that requests
 * further pages through onLoadMore. The presenter calls back into the show methods on the main
 * thread, where results either replace the list (showMedia) or are appended with ad placeholders
 * (showFavorites). Subclasses change what is loaded by overriding sortType, loadInitialData or
 * setupEndlessScrolling.
 */
package com.velvenia.nhacdj2018.media.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.velvenia.nhacdj2018.NativeAdCache
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.ui.mediaList.EndlessScrollListener
import com.velvenia.nhacdj2018.ui.mediaList.MediaAdapter
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.data.online.ApiService
import com.velvenia.nhacdj2018.data.online.SongSortOrder
import com.velvenia.nhacdj2018.getAudioService
import com.velvenia.nhacdj2018.player.MediaPlayerActivity
import com.velvenia.nhacdj2018.utils.AdConfig
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

open class MediaListFragment : Fragment(), KodeinAware, MediaListView {

    override val kodein: Kodein by closestKodein()

    private lateinit var endlessScrolling: EndlessScrollListener
    private val adapter = MediaAdapter()

    private val apiService: ApiService by instance()
    private val databaseApp: DatabaseApp by instance()
    private val adsPreference: SharedPreferences by instance("ads")
    private val adLoader: NativeAdCache by instance()
    val secretKey: String by instance("secret_key")

    /**
     * Null until onViewCreated, so the safe calls made before then do nothing; a new presenter is
     * built on each view creation.
     */
    var presenter: MediaListPresenter? = null
        private set

    /**
     * Read on every page request; subclasses override it to list songs in another order.
     */
    open val sortType: SongSortOrder
        get() = SongSortOrder.CUSTOM

    /**
     * Needs the view to exist, since view!! throws before onCreateView or after the view is
     * destroyed.
     */
    override fun showLoading() {
        val progressBar = view!!.findViewById<ProgressBar>(
            R.id.loading_indicator
        )
        progressBar.visibility = View.VISIBLE
    }

    override fun showAds(ads: List<UnifiedNativeAd>) {
        adapter.setAds(ads)
    }

    override fun showError() {
        Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show()
    }

    /**
     * An ad placeholder is inserted before the song at every index divisible by 10, so 25 songs
     * become 28 entries, with placeholders ahead of songs 0, 10 and 20. The result is appended to
     * the adapter rather than replacing it, and the loading indicator is hidden.
     */
    override fun showFavorites(list: List<Media>) {
        val listNew = ArrayList<Media>()
        for (i in 0 until list.size) {
            if ((i % 10) == 0) {
                // add ads
                listNew.add(Media(AdConfig.adProductId, "", 999, 9999, "", "", 999, "", "", ""))
                listNew.add(list[i])
            } else {
                listNew.add(list[i]) // add Media Data
            }
        }
        val progressBar = view!!.findViewById<ProgressBar>(
            R.id.loading_indicator
        )
        progressBar.visibility = View.GONE
        adapter.addMedia(listNew)
    }

    /**
     * The adapter flips the flag first and returns the new state, which the presenter then stores
     * for the item at that position.
     */
    override fun onFavoriteClick(position: Int) {
        val isFav = adapter.toggleFavorite(position)
        val media = adapter.getMediaList()[position]
        presenter?.toggleFavorite(isFav, media)
    }

    /**
     * The whole current adapter list goes to the audio service as the playlist, starting at the
     * tapped position, before the player screen opens.
     */
    override fun onItemClick(position: Int) {
        val playlist = adapter.getMediaList() as ArrayList<Media>
        context?.getAudioService()?.setPlaylist(
            playlist, position
        )
        startMediaPlayerActivity()
    }

    override fun onLoadMore(page: Int) {
        presenter?.loadData(page, sortType, secretKey)
    }

    /**
     * This and showContent use the lateinit listener, so they must not run before
     * setupEndlessScrolling.
     */
    override fun showEmpty() {
        endlessScrolling.paused = true
    }

    override fun showContent() {
        endlessScrolling.onLoadFinished()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_list, container, false)

    /**
     * Disposing first cancels pending subscriptions, so no callback reaches show methods that read
     * view!! after the view is gone.
     */
    override fun onDestroyView() {
        presenter?.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = MediaListPresenter(this, this, apiService, databaseApp, adLoader)
        val list = view.findViewById<RecyclerView>(R.id.list_data)
        list.setHasFixedSize(true)
        list.adapter = ScaleInAnimationAdapter(adapter)
        list.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1F))
        val progressBar = view.findViewById<ProgressBar>(
            R.id.loading_indicator
        )
        progressBar.visibility = View.VISIBLE
        adapter.setListener(this)
        adapter.setAdsEnabled(true)
        // The first page is requested before the scroll listener exists; this works because
        // results are delivered asynchronously on the main thread after this method returns.
        loadInitialData()
        setupEndlessScrolling()
    }

    open fun loadInitialData() {
        // Loads unless arguments explicitly set the flag to false; missing arguments or a missing
        // key both count as true.
        if (arguments?.getBoolean("should.load.data", true) != false) {
            // Page is omitted, so the interface default of 0 applies.
            presenter?.loadData(sortType = sortType, secretKey = secretKey)
        }
    }

    open fun setupEndlessScrolling() {
        val list = view!!.findViewById<RecyclerView>(R.id.list_data)
        // The layout has to supply a LinearLayoutManager, since this code never sets one and the
        // cast fails otherwise.
        val layoutManager = list.layoutManager as LinearLayoutManager
        endlessScrolling = EndlessScrollListener(layoutManager, this)
        list.addOnScrollListener(endlessScrolling)
    }

    /**
     * Merges the items already shown with stored favorites again, without fetching a new page.
     */
    fun refreshMedia() {
        presenter?.refreshData(adapter.getMediaList())
    }

    /**
     * An empty result is ignored so the current list stays on screen; otherwise the list is
     * replaced.
     */
    override fun showMedia(list: List<Media>) {
        if (list.isNotEmpty()) {
            adapter.setMediaList(list)
        }
    }

    private fun startMediaPlayerActivity() {
        startActivity(Intent(context, MediaPlayerActivity::class.java))
    }

}
