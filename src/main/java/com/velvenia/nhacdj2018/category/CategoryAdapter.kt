/*
 * Binds Category rows into a grid item layout for the quick-adapter library. Each row gets its
 * name as text, a thumbnail loaded by Glide, and an ads label shown only for the ad entry the
 * fragment inserts. The thumbnail URL comes from one of two String extension functions, chosen by
 * the row's id.
 */
package com.velvenia.nhacdj2018.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.data.Category
import com.velvenia.nhacdj2018.utils.categoryAdsThumbnail
import com.velvenia.nhacdj2018.utils.categoryThumbnail

class CategoryAdapter(listData: MutableList<Category>) : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.category_item, listData){

    override fun convert(helper: BaseViewHolder, item: Category) {
        with(helper) {
            // The name is set for every row, including the ad entry, whose name comes from the ads
            // preferences.
            setText(R.id.category,item.categoryName)

            val categoryThumb = helper.getView<ImageView>(R.id.category_thumb)
            val textAds = helper.getView<TextView>(R.id.textAds)
            // Id 1991 marks the inserted ad entry
            if (item.id == 1991) {
                // Ad thumbnails go through categoryAdsThumbnail, others through categoryThumbnail. Both
                // branches set textAds because recycled holders keep the previous row's
                // visibility.
                Glide.with(categoryThumb).load(item.categoryThumbnail.categoryAdsThumbnail()).into(categoryThumb)
                textAds.visibility = View.VISIBLE
            } else {
                Glide.with(categoryThumb).load(item.categoryThumbnail.categoryThumbnail()).into(categoryThumb)
                textAds.visibility = View.GONE
            }

        }
    }
}
