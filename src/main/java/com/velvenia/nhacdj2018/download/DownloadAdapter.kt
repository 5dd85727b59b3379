/*
 * Reuses MediaAdapter but inflates a row layout with a delete icon, and binds each row through
 * DownloadViewHolder instead of the default holder.
 */
package com.velvenia.nhacdj2018.download

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.ui.mediaList.MediaAdapter

class DownloadAdapter : MediaAdapter() {
    override fun createMediaHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.media_item_download, parent, false)
        return DownloadViewHolder(view)
    }

}
