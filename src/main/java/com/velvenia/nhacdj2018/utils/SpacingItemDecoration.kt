/*
 * Gives every RecyclerView item the same spacing on all four sides, whatever its position, so with
 * spacing 8 neighbouring items end up 16 apart while the outer edges get 8.
 */
package com.velvenia.nhacdj2018.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing

        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing
        } else {
            outRect.top = spacing
        }
    }

}
