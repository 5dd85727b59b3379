/*
 * Formats durations and file sizes for display, builds remote file URLs from a file name, and
 * normalizes text for accent-insensitive matching.
 */
package com.velvenia.nhacdj2018.utils

import android.content.Context
import android.os.Build
import java.text.Normalizer
import java.util.concurrent.TimeUnit

/**
 * Example: 3723000 ms gives hours 1, minutes 62 % 60 = 2 and seconds 3723 % 60 = 3, so "01:02:03".
 */
fun formatDuration(duration: Int): String {
    return java.lang.String.format(
        "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration.toLong()),
        TimeUnit.MILLISECONDS.toMinutes(duration.toLong()) % TimeUnit.HOURS.toMinutes(1),
        TimeUnit.MILLISECONDS.toSeconds(duration.toLong()) % TimeUnit.MINUTES.toSeconds(1)
    )
}

fun String.categoryAdsThumbnail(): String {
    // The system property host wins when set; otherwise devices below Lollipop get plain http and
    // newer ones https. Only spaces are escaped, as %20.
    val path = filesUrl("setting") ?: if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        "http://media-files.example/files/setting/" else "https://media-files.example/files/setting/"
    return "$path$this".replace(" ", "%20")
}

fun String.categoryThumbnail(): String {
    val path = filesUrl("category") ?: if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) 
        "http://media-files.example/files/category/" else "https://media-files.example/files/category/"
    return "$path$this".replace(" ", "%20")
}

fun String.coverUrl(): String {
    val path = filesUrl("thumbnail") ?: if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        "http://media-files.example/files/thumbnail/" else "https://media-files.example/files/thumbnail/"
    return "$path$this".replace(" ", "%20")
}

fun String.audioUrl(): String {
    val path = filesUrl("mp3") ?: if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        "http://media-files.example/files/mp3/" else "https://media-files.example/files/mp3/"
    return "$path$this".replace(" ", "%20")
}

/**
 * The system property "musicapi.files_url" points the file URLs at another host.
 */
private fun filesUrl(folder: String): String? = System.getProperty("musicapi.files_url")?.let { "$it$folder/" }

fun String.offlinePath(context: Context): String {
    return "${getMusicFolder(context)}/$this"
}

fun String.stripAccents(): String {
    var s = Normalizer.normalize(this, Normalizer.Form.NFD)
    // NFD splits "à" into "a" plus a combining mark, which this removes; "đ" has no decomposition
    // and is mapped by hand, so "Đà" becomes "da".
    s = Regex("\\p{InCombiningDiacriticalMarks}+").replace(s, "")
    s = Regex("[đĐ]").replace(s, "d")
    
    return s.toLowerCase()
}

fun formatFileSize(size: Long): String {
    if (size < 1000) return "" + size
    // The exponent picks the unit: 1500000 gives log base 1000 ≈ 2.06, so 2, "M" and "1.5 M";
    // sizes under 1000 return the bare number with no unit.
    val exp = (Math.log(size.toDouble()) / Math.log(1000.0)).toInt()
    return String.format("%.1f %c", size / Math.pow(1000.0, exp.toDouble()), "KMGTPE"[exp - 1])
}
