/*
 * Opens CategoryDetailActivity with the id, name and background as extras, storing -1 or an empty
 * string in place of null.
 */
package com.velvenia.nhacdj2018.category.detail

import android.content.Context
import android.content.Intent

fun Context.startCategoryDetailActivity(categoryId: Int?, name: String?, background: String?) {
    val intent = Intent(this, CategoryDetailActivity::class.java)
    intent.putExtra("category_id", categoryId ?: -1)
    intent.putExtra("category_name", name ?: "")
    intent.putExtra("category_background", background ?: "")
    startActivity(intent)
}
