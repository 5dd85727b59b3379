/*
 * Backs a RecyclerView of Media rows with native-ad rows mixed in. A row whose id equals
 * AdConfig.adProductId is drawn as an ad, bound to one of the ads set by setAds. Every other row
 * is a MediaViewHolder wired to the listener. Rows change through setMediaList (full refresh),
 * addMedia (append) and removeMedia, each followed by the matching notify call. toggleFavorite
 * flips a row's flag in place.
 */
package com.velvenia.nhacdj2018.ui.mediaList

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.velvenia.nhacdj2018.NativeAdViewHolder
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.utils.AdConfig

open class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private var mediaList: MutableList<Media> = mutableListOf()
  private var ads: List<UnifiedNativeAd> = listOf()
  private var listener: MediaItemListener? = null

  fun getMediaList(): List<Media> = mediaList

  fun setMediaList(list: List<Media>) {
    // A new list is kept, so appends and removals never touch the caller's list.
    mediaList = list.toMutableList()
    notifyDataSetChanged()
  }

  //gan quang cao
  fun setAds(ads: List<UnifiedNativeAd>) {
    this.ads = ads
    notifyDataSetChanged()
  }

  fun setAdsEnabled(isAdEnable:Boolean){
  }
  fun setListener(listener: MediaItemListener?) {
    this.listener = listener
  }



//   view nhac
  open fun createMediaHolder(parent: ViewGroup): RecyclerView.ViewHolder {
    val itemView = LayoutInflater.from(parent.context)
        .inflate(R.layout.media_item, parent, false)
    return MediaViewHolder(itemView)
  }
  //view quang cao
  private fun createNativeAdHolder(parent: ViewGroup): RecyclerView.ViewHolder {
    val itemView = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_list_native, parent, false)
    return NativeAdViewHolder(itemView)
  }

  //view selected
  private fun createSelectedHolder(parent: ViewGroup): RecyclerView.ViewHolder {
    val itemView = LayoutInflater.from(parent.context)
        .inflate(R.layout.media_item_selected, parent, false)
    return SelectedViewHolder(itemView)
  }

  fun addMedia(data: List<Media>) {
    // The inserted range starts at the old size: 20 rows plus 5 new ones gives
    // notifyItemRangeInserted(20, 5).
    val pos = mediaList.size
    mediaList.addAll(data)
    notifyItemRangeInserted(pos, data.size)
  }

  fun toggleFavorite(position: Int): Boolean {
    val isFavorite = !mediaList[position].isFavorite
    mediaList[position].isFavorite = isFavorite
    notifyItemChanged(position)
    return isFavorite
  }

  fun removeMedia(data: Media) {
    // indexOf uses Media equality; an item that isn't found leaves the list and the views
    // untouched.
    val pos = mediaList.indexOf(data)
    if (pos > -1) {
      mediaList.removeAt(pos)
      notifyItemRemoved(pos)
    }
  }

  override fun getItemViewType(position: Int): Int =
      if (mediaList[position].id == AdConfig.adProductId) AD_TYPE else MEDIA_TYPE

  override fun getItemCount(): Int = mediaList.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
      when (viewType) {
        MEDIA_TYPE -> createMediaHolder(parent)
        AD_TYPE -> createNativeAdHolder(parent)
        else -> createSelectedHolder(parent)
      }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
    //gui mang cho view
    val item = mediaList[index]
    if (getItemViewType(index) == MEDIA_TYPE) {
      (holder as MediaViewHolder).bind(item, listener)
    } else {
      // This is null when no ads have been set.
      val adItem = getAdForPosition(index, ads)
      (holder as NativeAdViewHolder).bindAd(adItem)
    }

  }

  companion object {
    private const val MEDIA_TYPE = 0
    private const val AD_TYPE = 2

  }

  // one ad per block of ten rows, cycling through the loaded ads
  private fun getAdForPosition(position: Int, list: List<UnifiedNativeAd>): UnifiedNativeAd? {
    val ad = if (list.isEmpty()) {
      null
    } else {
      // Rows 0 to 9 give 0 - 1 = -1, and Kotlin's % keeps the sign, so -1 falls back to the first
      // ad. With three ads, row 25 gives (2 - 1) % 3 = 1 and row 45 gives 3 % 3 = 0.
      val index = (position / 10 - 1) % list.size
      if (index == -1) list[0] else list[index]

    }
    return ad
  }
}
