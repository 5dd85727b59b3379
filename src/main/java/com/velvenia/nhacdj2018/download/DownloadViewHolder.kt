/*
 * Binds the row's delete icon so a tap reports onFavoriteClick with the row's adapter position,
 * which DownloadActivity treats as a delete request.
 */
package com.velvenia.nhacdj2018.download

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.ui.mediaList.MediaViewHolder

class DownloadViewHolder(view: View) : MediaViewHolder(view) {
    override fun bindFavorite(data: Media) {
        view.findViewById<AppCompatImageView>(R.id.delete).setOnClickListener {
            listener?.onFavoriteClick(adapterPosition)
        }
    }
}
