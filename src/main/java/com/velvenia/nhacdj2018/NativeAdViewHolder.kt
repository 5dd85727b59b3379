/*
 * Holds one RecyclerView row that shows a unified native ad. The constructor finds the
 * UnifiedNativeAdView and registers each asset view with it once. bindAd then fills those views
 * each time the row is bound. The icon, price, star rating and advertiser views are made INVISIBLE
 * when absent, so the row keeps its size. A null ad blanks the text assets, hides the optional
 * ones and attaches no ad.
 */
package com.velvenia.nhacdj2018

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class NativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The item layout must contain an ad_view that is a UnifiedNativeAdView, or this cast throws
     * when the holder is created.
     */
    private val adView: UnifiedNativeAdView = view.findViewById<View>(R.id.ad_view) as UnifiedNativeAdView

    init {
        // Register the view used for each individual asset.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
    }

    fun bindAd(ad: UnifiedNativeAd?) {
        (adView.headlineView as TextView).text = ad?.headline
        (adView.bodyView as TextView).text = ad?.body
        (adView.callToActionView as Button).text = ad?.callToAction


        val icon = ad?.icon

        if (icon == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            adView.iconView.visibility = View.VISIBLE
            (adView.iconView as ImageView).setImageDrawable(icon.drawable)
        }

        val price = ad?.price
        if (price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = price
        }

        val starRating = ad?.starRating
        if (starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        val advertiser = ad?.advertiser
        if (advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        ad?.let { adView.setNativeAd(it) }
    }
}
