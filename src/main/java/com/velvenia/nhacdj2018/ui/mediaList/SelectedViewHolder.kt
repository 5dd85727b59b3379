/*
 * Holds a selected-layout row and forwards a click's adapter position to its listener, if one is
 * set.
 */
package com.velvenia.nhacdj2018.ui.mediaList

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SelectedViewHolder(private val view: View): RecyclerView.ViewHolder(view), View.OnClickListener{

    private var listener: MediaItemListener? = null
  override fun onClick(v: View?) {
      listener?.onItemClick(adapterPosition)
  }


}
