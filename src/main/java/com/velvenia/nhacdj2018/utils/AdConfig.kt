package com.velvenia.nhacdj2018.utils

/**
 * Ad unit ids (placeholders; the ads stand-in ignores them), the thumbnail blur radius and the id
 * that marks ad rows in media lists.
 */
object AdConfig {
    const val bannerAdUnitId = "banner-ad-unit"
    const val interstitialAdUnitId = "interstitial-ad-unit"
    const val rewardedAdUnitId = "rewarded-ad-unit"
    const val nativeAdUnitId = "native-ad-unit"

    /**
     * The blur radius of thumbnails; MainActivity sets it from the maintain setting.
     */
    var blurRadius = 10

    /**
     * A Media with this id is an ad row, never a song.
     */
    const val adProductId = -1
}
