/*
 * Binds one Media to a list row: title, formatted duration, view count, a blurred thumbnail and
 * the favorite icon. bind stores the listener first, so the click handlers set afterwards,
 * including the heart in bindFavorite, report to it. Each click reports the row's adapter position
 * at the time of the tap.
 */
package com.velvenia.nhacdj2018.ui.mediaList

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.utils.AdConfig
import com.velvenia.nhacdj2018.utils.coverUrl
import com.velvenia.nhacdj2018.utils.formatDuration
import com.velvenia.nhacdj2018.utils.formatFileSize
import de.hdodenhof.circleimageview.CircleImageView
import jp.wasabeef.glide.transformations.BlurTransformation

open class MediaViewHolder(
        val view: View)
    : RecyclerView.ViewHolder(view){

    var listener: MediaItemListener? = null
        private set

    fun bind(data: Media, listener: MediaItemListener?) {
        this.listener = listener
        // formatDuration receives the duration times 1000, so 90 becomes 90000.
        val iDuration = data.duration * 1000
        view.findViewById<TextView>(R.id.title).text = data.name
        view.findViewById<TextView>(R.id.length).text = formatDuration(iDuration)
        view.findViewById<TextView>(R.id.view).text = formatFileSize(data.view)
        val path = data.thumbnail2?.coverUrl()
        // The thumbnail is blurred with radius AdConfig.blurRadius and sampling 1. The black
        // placeholder shows until the image is loaded.
        Glide.with(view.findViewById<CircleImageView>(R.id.thumbnail))
                .load(path)
                .apply(RequestOptions().placeholder(R.drawable.black_image))
                .apply(RequestOptions.bitmapTransform( BlurTransformation(AdConfig.blurRadius, 1)))
                .into(view.findViewById<CircleImageView>(R.id.thumbnail))

        bindFavorite(data)

        // Handlers are set on every bind because holders are recycled across rows. The position
        // check skips taps on a row that is being removed or not yet laid out.
        view.setOnClickListener {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                this.listener?.onItemClick(adapterPosition)
            }
        }
    }

    /**
     * Open so subclasses can restyle the heart. The icon follows data.isFavorite, which
     * MediaAdapter.toggleFavorite flips before the row is rebound.
     */
    open fun bindFavorite(data: Media) {
        val favIcon = if (data.isFavorite)
            R.drawable.ic_favorite_white_24dp
        else R.drawable.ic_favorite_border_white_24dp
        view.findViewById<AppCompatImageView>(R.id.favorite)
            .setImageResource(favIcon)
        view.findViewById<AppCompatImageView>(R.id.favorite).setOnClickListener {
            listener?.onFavoriteClick(adapterPosition)
        }
    }
}
