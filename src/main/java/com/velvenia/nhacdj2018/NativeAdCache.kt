/*
 * Loads batches of up to five unified native ads and shares the latest batch with subscribers.
 * observeAds ticks once at once and then every thirty minutes, and each tick calls getAds. getAds
 * starts a new load only when no batch exists yet, or when no load is running and the last batch
 * has expired. Every load replaces the replay subject, so subscribers receive the single list
 * published when that load ends. A load can end with ads, with failures or with both.
 */
package com.velvenia.nhacdj2018

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject
import java.util.concurrent.TimeUnit

class NativeAdCache(adLoaderBuilder: AdLoader.Builder,
                    private val adRequest: AdRequest) {

    private val ads: MutableList<UnifiedNativeAd> = mutableListOf()

    /**
     * 3 × 600,000 ms = 1,800,000 ms (thirty minutes), used both as the polling period and as the
     * expiry age.
     */
    private val cacheDurationMillis = 3 * 600_000L
    /**
     * Stays at -1 until the first batch is published.
     */
    private var lastLoadTime: Long = -1
    private val adCount = 5
    private lateinit var adLoaderSubject: ReplaySubject<List<UnifiedNativeAd>>

    private lateinit var adLoader: AdLoader

    init {
        // Called once for each loaded ad. A copy of the list is published and the subject completed
        // only after the loader stops loading, so resetCache never empties a published list.
        adLoader = adLoaderBuilder.forUnifiedNativeAd {
            ads.add(it)

            if (!adLoader.isLoading) {
                adLoaderSubject.onNext(ads.toList())
                adLoaderSubject.onComplete()
                lastLoadTime = System.currentTimeMillis()
            }
        }.withAdListener(object : AdListener() {
            // A failed request ends the batch as well, publishing the ads loaded so far.
            override fun onAdFailedToLoad(errorCode: Int) {
                if (!adLoader.isLoading) {
                    adLoaderSubject.onNext(ads.toList())
                    adLoaderSubject.onComplete()
                    lastLoadTime = System.currentTimeMillis()
                }
            }
        }).build()
    }

    fun observeAds(): Observable<List<UnifiedNativeAd>> {
        return Observable.interval(cacheDurationMillis, TimeUnit.MILLISECONDS)
                .startWith(0L)
                .flatMap { getAds() }
    }

    private fun getAds(): Observable<List<UnifiedNativeAd>> {
        if (shouldLoad()) {
            resetCache()
            adLoader.loadAds(adRequest, adCount)
        }

        return adLoaderSubject
    }

    private fun isCacheExpired(): Boolean {
        // Example: last load at t = 0 and a tick at t = 1,800,000 gives a difference equal to the
        // duration, so the cache counts as expired.
        return System.currentTimeMillis() - lastLoadTime >= cacheDurationMillis
    }

    private fun shouldLoad(): Boolean {
        // While a load is running, the current subject is returned and replays the list once it
        // arrives.
        return if (!::adLoaderSubject.isInitialized) true
        else if (adLoader.isLoading) false
        else isCacheExpired()
    }

    private fun resetCache() {
        ads.clear()
        adLoaderSubject = ReplaySubject.create()
    }

}
