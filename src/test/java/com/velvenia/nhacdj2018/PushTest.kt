/*
 * Robolectric test of the push messaging service. A new token must reach the test API's list of
 * registered tokens. A notification message must be posted as notification 82, with its body as
 * the content text and a tap intent that opens SplashActivity.
 */
package com.velvenia.nhacdj2018

import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.velvenia.nhacdj2018.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import phone.Phone

class PushTest : AppTestBase() {

    @Test
    fun newTokenIsRegisteredAndMessageNotificationOpensSplash() {
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        service.onNewToken("device-token-1")
        Phone.idleUntil { Phone.startApi().registeredTokens().contains("device-token-1") }

        // The gcm.n.* keys are how FCM carries a notification's title and body in the message
        // data, so RemoteMessage.getNotification() can read them from this bundle.
        val message = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New songs")
            putString("gcm.n.body", "Ten new remixes")
        }
        service.onMessageReceived(RemoteMessage(message))
        // 82 is the id under which the service is expected to post the notification.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(82)
        assertEquals("Ten new remixes", shadowOf(notification).contentText)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
    }
}
