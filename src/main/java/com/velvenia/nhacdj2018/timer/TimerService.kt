/*
 * Acts as a sleep timer: a start intent with the key_timer extra schedules pausing the audio
 * service after that many seconds, and the service then stops itself. Each new start clears any
 * pending timer first, and onDestroy clears it too, so no pause fires after shutdown.
 */
package com.velvenia.nhacdj2018.timer

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.velvenia.nhacdj2018.getAudioService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TimerService : Service() {

    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // With no intent (a sticky restart) the timer is gone, so it counts as -1.
        val second = intent?.getIntExtra("key_timer", 0) ?: -1
        // An intent without the extra yields 0, not -1, so it schedules a timer that fires at once
        // and pauses playback immediately.
        if (second == -1) {
            disposables.clear()
            stopSelf()
        } else {
            // A new timer replaces the pending one.
            disposables.clear()
            val timerObserver = Single.timer(second?.toLong() ?: 0, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

            val disposable = timerObserver.subscribe(this::timeUp, this::onError)
            disposables.add(disposable)
        }
        return Service.START_STICKY
    }

    private fun timeUp(interval: Long) {
        // getAudioService may return null, in which case nothing is paused but the service still
        // stops.
        getAudioService()?.pause()
        stopSelf()
    }

    private fun onError(e: Throwable) {
        e.printStackTrace()
    }

}
