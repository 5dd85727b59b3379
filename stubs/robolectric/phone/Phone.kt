/*
 * The phone's part under Robolectric, a stand-in for the device and not app code: it starts the
 * music API stand-in, points the app at it through the settings musicapi.base_url and
 * musicapi.files_url, hands one run-time key (musicapi.key) to it and to the native-lib shadow,
 * creates the app's content providers as a device does when it starts the app's process
 * (Robolectric creates them only on first use), and gives the device's media player the media
 * information that a device reads from a file: here every song lasts SONG_MILLIS.
 */
package phone

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import musicapi.MusicApiServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.UUID

object Phone {
    /**
     * Every song that the device plays lasts this long.
     */
    const val SONG_MILLIS = 30_000

    private var server: MusicApiServer? = null
    private var providersCreated = false

    /**
     * Starts the API stand-in once per run; call it before the application is created.
     */
    fun startApi(): MusicApiServer {
        server?.let { return it }
        val key = System.getProperty("musicapi.key")
            ?: UUID.randomUUID().toString().also { System.setProperty("musicapi.key", it) }
        val api = MusicApiServer(0, key, File(System.getProperty("musicapi.data", "stubs/musicapi")))
        api.start()
        System.setProperty("musicapi.base_url", "http://127.0.0.1:${api.port}/api/v1/")
        System.setProperty("musicapi.files_url", "http://127.0.0.1:${api.port}/files/")
        server = api
        return api
    }

    /**
     * The device's part once the app's process runs: Robolectric resets the media player's
     * information per test, so each test calls this.
     */
    @Suppress("UNCHECKED_CAST")
    fun boot() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        // The providers' state (ProcessLifecycleOwner's, say) is static and outlives each test's
        // application, as it would one process: they are created once per run.
        if (providersCreated) info.providers = null
        providersCreated = true
        info.providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(SONG_MILLIS, 0) }
    }

    /**
     * Runs the main looper until the condition holds: the app's io work runs on real threads and
     * posts its results to the main looper. Fails after ten seconds.
     */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /**
     * The texts that a person sees on the screen, in layout order.
     */
    fun visibleText(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() && view.getGlobalVisibleRect(Rect()) -> listOf(view.text.toString())
        else -> emptyList()
    }
}
