/*
 * Shows the user's favorite media in a RecyclerView, with an empty label when there are none. The
 * fragment owns a MediaAdapter that outlives its view, builds a FavoritePresenter in each
 * onViewCreated, and disposes it in onDestroyView. It is also the view that the presenter calls
 * back. Tapping a row hands the whole list to the audio service and opens the player. Tapping the
 * heart flips the row in the adapter, then asks the presenter to save the change, which removes
 * the row once it is no longer a favorite.
 */
package com.velvenia.nhacdj2018.ui.favorite

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.getAudioService
import com.velvenia.nhacdj2018.player.MediaPlayerActivity
import com.velvenia.nhacdj2018.ui.mediaList.MediaAdapter
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class FavoriteFragment : Fragment(), KodeinAware, FavoriteView {

  override val kodein by closestKodein()

  private val adsPreference: SharedPreferences by instance(tag = "ads")
  private val databaseApp: DatabaseApp by instance()
  private var presenter: FavoritePresenter? = null

  private val adapter = MediaAdapter()


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.layout_list, container, false)
  }

  override fun onDestroyView() {
      presenter?.dispose()
    super.onDestroyView()
  }

  override fun showMedia(list: List<Media>) {
    // The result replaces the adapter's rows; an empty one also shows the empty label.
    adapter.setMediaList(list)
    if (list.isNotEmpty()) {
      requireView().findViewById<TextView>(R.id.empty_favorite).visibility = View.GONE
    } else
      requireView().findViewById<TextView>(R.id.empty_favorite).visibility = View.VISIBLE
  }

  override fun removeItem(media: Media) {
    adapter.removeMedia(media) // bo media ra khoi adapter
  }

  override fun showError() {
    Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show()
  }

  override fun onItemClick(position: Int) {
      // The adapter's list is built by toMutableList, which yields an ArrayList, and this cast
      // depends on that.
      val playlist = adapter.getMediaList() as ArrayList<Media>
      context?.getAudioService()?.setPlaylist(playlist, position)

    startActivity(Intent(context, MediaPlayerActivity::class.java))
  }

  override fun onFavoriteClick(position: Int) {
    // The adapter flips the flag first, so isFavorite holds the new state; false means the row is
    // being un-favorited.
    val isFavorite = adapter.toggleFavorite(position)
    val media = adapter.getMediaList()[position]
    presenter?.toggleFavorite(isFavorite, media)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    presenter = FavoritePresenter(this, databaseApp)
    requireView().findViewById<RecyclerView>(R.id.list_data).apply {
      setHasFixedSize(true)
      adapter = this@FavoriteFragment.adapter
    }
    adapter.setListener(this)
    loadFavorites()
  }

  /**
   * Does nothing before onViewCreated has created the presenter.
   */
  fun loadFavorites() {
      presenter?.loadFavoriteMedia()
  }
}
