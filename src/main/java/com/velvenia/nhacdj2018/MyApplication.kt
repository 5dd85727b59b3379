/*
 * Builds the Kodein dependency graph, starts the Mobile Ads SDK and keeps a binding to the audio
 * player service. In onCreate the application registers itself as a process lifecycle observer, so
 * bindAudioService runs on the process ON_CREATE event. The service reference is set only when
 * onServiceConnected later fires, so it can still be null right after startup. The secret key
 * constant comes from a native method, which is why the companion loads native-lib before any
 * instance exists.
 */
package com.velvenia.nhacdj2018

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.google.android.gms.ads.MobileAds
import com.velvenia.nhacdj2018.data.DataModule
import com.velvenia.nhacdj2018.media.AudioPlayerService
import com.velvenia.nhacdj2018.di.AdsModule
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.instance
import org.kodein.di.generic.with

class MyApplication : MultiDexApplication(), KodeinAware, LifecycleObserver {

    private val adId: String by instance("ads_id")

    var audioService: AudioPlayerService? = null

    /**
     * The binder is cast to AudioPlayerService.LocalBinder to reach the service. audioService is
     * null until this callback runs, and it returns to null if the service disconnects.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName,
                                        service: IBinder) {
            val binder = service as AudioPlayerService.LocalBinder
            audioService = binder.getService()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            audioService = null
        }
    }

    /**
     * Kodein.lazy defers building the container until it is first read, when applicationContext is
     * already set.
     */
    override val kodein: Kodein = Kodein.lazy {
        import(androidXModule(this@MyApplication))
        import(DataModule(applicationContext).kodein)
        import(AdsModule(applicationContext).adsModule)
        constant(tag = "secret_key") with stringFromJNI()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun bindAudioService() {
        val serviceIntent = Intent(applicationContext, AudioPlayerService::class.java)
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun unBindAudioService() {
        unbindService(serviceConnection)
        audioService = null
    }

    override fun onCreate() {
        super.onCreate()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Reading adId here is what first builds the lazy container.
        MobileAds.initialize(this, adId)
        MobileAds.setAppMuted(true)
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    external fun stringFromJNI(): String

    companion object {

        // Used to load the 'native-lib' library on application startup.
        init {
            System.loadLibrary("native-lib")
        }
    }
}
