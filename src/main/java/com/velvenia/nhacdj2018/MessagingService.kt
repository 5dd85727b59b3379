/*
 * Handles Firebase Cloud Messaging events. Each new token is uploaded to the backend through the
 * injected API service, and each incoming message that carries a notification payload is shown as
 * a system notification that opens the splash screen. Dependencies come from the closest Kodein
 * container, including the string registered under the "secret_key" tag. The upload runs on an IO
 * thread and its result arrives on the main thread. Its subscription is kept so that onDestroy can
 * dispose it.
 */
package com.velvenia.nhacdj2018

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.velvenia.nhacdj2018.data.online.ApiService
import com.velvenia.nhacdj2018.data.online.FcmModel
import com.velvenia.nhacdj2018.splash.SplashActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class MessagingService : FirebaseMessagingService(), KodeinAware {

    override val kodein by closestKodein()

    val apiService: ApiService by instance()

    val secretKey: String by instance("secret_key")

    /**
     * Holds the subscription of the most recent token upload, so it can be disposed when the
     * service is destroyed.
     */
    private var registrationDisposable: Disposable? = null

    override fun onDestroy() {
        registrationDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Data-only messages have a null notification, so they pass through without showing anything.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            showNotification(it.body, it.title)
        }
    }


    override fun onNewToken(token: String) {
        super.onNewToken(token)
        registerToken(token)
    }

    private fun registerToken(token: String?) {
        // A null token leaves the disposable null and sends nothing.
        registrationDisposable = token?.let {
            apiService.registerFcmToken(it, secretKey = secretKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::registerTokenSuccess, this::registerTokenError)
        }
    }

    /**
     * The returned model is not used; only the fact that the upload succeeded matters here.
     */
    private fun registerTokenSuccess(fcmModel: FcmModel) {
    }

    private fun registerTokenError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun showNotification(messageBody: String?, title: String?) {
        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this pending intent be sent only once, so the notification opens the
        // splash screen a single time.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_headset_white_24dp)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id means each new message replaces the previous notification instead of adding
        // another one.
        notificationManager.notify(82 /* ID of notification */, notificationBuilder.build())
    }

}
