package com.velvenia.nhacdj2018.timer

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.velvenia.nhacdj2018.getAudioService
import g.a.i_2
import java.util.concurrent.TimeUnit

class TimerService : Service() {

    private val disposables = g.a.m.a()

    override fun onDestroy() {
        super.onDestroy()
        disposables.c()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // With no intent, second is null. That is not -1, so the delay becomes 0.
        val second = intent?.getIntExtra("key_timer", 0)
        // -1 cancels every pending timer and stops the service.
        if (second == -1) {
            disposables.c()
            stopSelf()
        } else {
            val message = "start $second"
            // The extra is a count of seconds, so 600 means ten minutes.
            val timerObserver = i_2.a(second?.toLong() ?: 0, TimeUnit.SECONDS)
                    .b(g.a.r.a.b())
                    .a(g.a.l.b.a.a())

            val disposable = timerObserver.a(this::timeUp, this::onError)
            disposables.b(disposable)
        }
        return Service.START_STICKY
    }

    private fun timeUp(interval: Long) {
        // If no audio service is returned, nothing is paused, but the service still stops.
        getAudioService(this)?.pause()
        stopSelf()
    }

    private fun onError(e: Throwable) {
        e.printStackTrace()
    }

}
