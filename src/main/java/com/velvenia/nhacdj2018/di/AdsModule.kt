/*
 * Builds a Kodein module named "ads" that binds the native ad unit id, a shared AdLoader.Builder,
 * a NativeAdCache, one AdRequest and a private preferences file, all using the context passed to
 * the constructor.
 */
package com.velvenia.nhacdj2018.di

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.velvenia.nhacdj2018.NativeAdCache
import com.velvenia.nhacdj2018.utils.AdConfig
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.kodein.di.generic.with

class AdsModule(private val appContext: Context) {

    val adsModule = Kodein.Module(name = "ads") {


        // Binds the id as a tagged String constant so the AdLoader.Builder binding can look it up
        // by tag.
        constant(tag = "ads_id") with AdConfig.nativeAdUnitId

        // Each singleton is created on first retrieval and reused, so every injection site gets
        // the same builder.
        bind<AdLoader.Builder>() with singleton {
            AdLoader.Builder(appContext, instance<String>(tag = "ads_id"))
        }

        bind<NativeAdCache>() with singleton {
            // Both arguments are resolved by parameter type from bindings visible to the
            // container.
            NativeAdCache(instance(), instance())
        }

        bind<AdRequest>() with singleton {
            AdRequest.Builder().build()
        }

        // Tag "ads" must match the lookup in BaseActivity, or injection fails at first access.
        bind<SharedPreferences>(tag = "ads") with singleton {
            appContext.getSharedPreferences("ads_pref", Context.MODE_PRIVATE)
        }


    }
}
