/*
 * Row callbacks that report a tap or a favorite tap by adapter position.
 */
package com.velvenia.nhacdj2018.ui.mediaList

interface MediaItemListener {
  fun onItemClick(position: Int)
  fun onFavoriteClick(position: Int)
}
