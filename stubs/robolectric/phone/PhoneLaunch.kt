/*
 * README's start command: a short launch that does a phone's part and no more. It starts the app
 * from the manifest's launcher under Robolectric, prints the text that the splash screen shows,
 * taps Continue and prints the text of the main screen. Not one of the tests.
 */
package phone

import android.app.Activity
import android.view.View
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhoneLaunch {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() {
            Phone.startApi()
        }
    }

    @Test
    fun launch() {
        Phone.boot()
        val app = RuntimeEnvironment.getApplication()
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        show("Splash screen", splash)
        tap(splash.window.decorView, "Continue")
        show("Main screen", open(shadowOf(splash).nextStartedActivity))
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: android.content.Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Waits until the screen has stopped changing, then prints what it shows.
     */
    private fun show(title: String, activity: Activity) {
        var text = Phone.visibleText(activity.window.decorView)
        var unchanged = 0
        val end = System.currentTimeMillis() + 10_000
        while (unchanged < 10 && System.currentTimeMillis() < end) {
            Phone.idleUntil { true }
            Thread.sleep(50)
            val now = Phone.visibleText(activity.window.decorView)
            if (now == text) unchanged++ else unchanged = 0
            text = now
        }
        println("== $title (${activity.javaClass.simpleName})")
        text.forEach { println("  $it") }
    }

    private fun tap(root: View, label: String) {
        val views = ArrayList<View>()
        root.findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT)
        views.first { it.isShown }.performClick()
    }
}
