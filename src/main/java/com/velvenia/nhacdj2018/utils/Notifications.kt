/*
 * Builds and posts the app's playback and download notifications, all on the one channel ID that
 * createNotificationChannel registers, which on Android O and later must exist before anything is
 * posted. The media notification carries three buttons whose PendingIntents start
 * AudioPlayerService with an "action" extra, and tapping it rebuilds a back stack ending at the
 * player screen. Download progress reuses one notification ID so each update replaces the last,
 * and cancelling swaps it for a separate final notice.
 */
package com.velvenia.nhacdj2018.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.media.app.NotificationCompat.MediaStyle
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.download.DownloadService
import com.velvenia.nhacdj2018.main.MainActivity
import com.velvenia.nhacdj2018.media.AudioPlayerService
import com.velvenia.nhacdj2018.player.MediaPlayerActivity
import com.velvenia.nhacdj2018.splash.SplashActivity

fun Context.createNotificationChannel(name: String, descriptionText: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Low importance and a null sound keep frequent playback and progress updates silent.
        val importance = NotificationManager.IMPORTANCE_LOW
        val channel = NotificationChannel(
            "MusicPlayer22",
            name,
            importance
        ).apply {
            description = descriptionText
            setSound(null, null)
        }
        // Register the channel with the system
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}

/**
 * The fixed ID makes each call replace the previous media notification instead of adding another.
 */
fun Context.showNotification(notification: Notification) {
    NotificationManagerCompat.from(this)
        .notify(875, notification)
}

fun Context.createPendingIntent(): PendingIntent {
    // Tapping opens MediaPlayerActivity with MainActivity, SplashActivity and any declared parents
    // behind it for back navigation.
    val pendingIntent = TaskStackBuilder.create(this).run {
        addNextIntent(Intent(this@createPendingIntent, SplashActivity::class.java))
        addNextIntentWithParentStack(Intent(this@createPendingIntent, MainActivity::class.java))
        addNextIntentWithParentStack(Intent(this@createPendingIntent, MediaPlayerActivity::class.java))
        getPendingIntent(
            0,
            PendingIntent.FLAG_UPDATE_CURRENT
        )!!
    }
    return pendingIntent
}

fun Context.createPendingIntent(
    requestCode: Int,
    actionId: Int
): PendingIntent {
    val intent = Intent(this, AudioPlayerService::class.java)
    // The media notification sends 15 for previous, 12 or 13 for the play/pause button and 14 for
    // next.
    intent.putExtra("action", actionId)

    // Intents that differ only in extras match as the same PendingIntent, so callers pass distinct
    // request codes (0, 1, 2) to keep the buttons apart; FLAG_CANCEL_CURRENT drops any earlier one
    // with the same code.
    return PendingIntent.getService(
        this, requestCode, intent,
        PendingIntent.FLAG_CANCEL_CURRENT
    )
}

fun Context.createMediaNotification(
    smallIcon: Int,
    title: String,
    artist: String?,
    isPlaying: Boolean,
    largeIcon: Bitmap?

): NotificationCompat.Builder {
    return NotificationCompat.Builder(this, "MusicPlayer22").apply {
        setSmallIcon(smallIcon)
        setContentTitle(title)
        setContentText(artist)
        setContentIntent(createPendingIntent())
        addAction(
            R.drawable.ic_skip_previous_white_24dp,
            getString(R.string.previous),
            createPendingIntent(0, 15)
        )
        addAction(
            if (isPlaying) R.drawable.ic_pause_white_24dp else R.drawable.ic_play_arrow_white_24dp,
            if (isPlaying) getString(R.string.stop) else getString(R.string.play),
            createPendingIntent(
                1,
                if (isPlaying) 12 else 13
            )
        )
        addAction(
            R.drawable.ic_skip_next_white_24dp,
            getString(R.string.next),
            createPendingIntent(2, 14)
        )
        setLargeIcon(largeIcon)
        // Compact view shows indices 0, 1 and 2, which are previous, play/pause and next in the
        // order they are added above.
        setStyle(createMediaStyle())
        priority = NotificationCompat.PRIORITY_HIGH
    }
}

fun updateDownloadNotification(context: Context, data: Media, percentage: Int) {
    // 100 means complete, -1 error and 0 just started; any other value shows as text, so 42 gives
    // "42%".
    val message = when (percentage) {
        100 -> context.getString(R.string.download_complete)
        -1 -> context.getString(R.string.download_error)
        0 -> context.getString(R.string.downloading)
        else -> "$percentage%"
    }

    val cancelIntent = Intent(
        context,
        DownloadService::class.java
    ).apply { putExtra("download_action", 2) }

    val cancelAction = PendingIntent.getService(
        context, 87, cancelIntent,
        PendingIntent.FLAG_CANCEL_CURRENT
    )

    val isDone = percentage == 100 || percentage == -1

    val notification = NotificationCompat.Builder(context, "MusicPlayer22").apply {
        setSmallIcon(R.drawable.ic_file_download_white_24dp)
        setContentTitle(data.name)
        setContentText(message)
        // Swiping the notification away sends download_action 2 to DownloadService.
        setDeleteIntent(cancelAction)
        // Finished or failed downloads pass max 0 and progress 0, which hides the bar; otherwise
        // 42 shows as 42 of 100.
        setProgress(if (isDone) 0 else 100, if (isDone) 0 else percentage, false)
        priority = NotificationCompat.PRIORITY_HIGH
    }.build()

    NotificationManagerCompat.from(context)
        .notify(781, notification)
}

fun showDownloadCancelNotification(context: Context, data: Media) {
    val message = context.getString(R.string.download_cancel)

    val notification = NotificationCompat.Builder(context, "MusicPlayer22").apply {
        setSmallIcon(R.drawable.ic_file_download_white_24dp)
        setContentTitle(data.name)
        setContentText(message)
        priority = NotificationCompat.PRIORITY_HIGH
    }.build()

    with(NotificationManagerCompat.from(context)) {
        // Removes the progress notification and posts the cancel notice under its own ID, so a
        // later progress update to 781 does not overwrite it.
        cancel(781)
        notify(782, notification)
    }
}

private fun createMediaStyle(): MediaStyle = run {
    MediaStyle()
        .setShowActionsInCompactView(0, 1, 2)
        .setShowCancelButton(true)
}
