package com.velvenia.nhacdj2018

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.velvenia.nhacdj2018.main.MainActivity
import com.velvenia.nhacdj2018.ui.mediaList.MediaAdapter
import com.velvenia.nhacdj2018.utils.AdConfig
import jp.wasabeef.recyclerview.adapters.AnimationAdapter
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import phone.Phone
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runs each test in the app as the manifest starts it (MyApplication), with the music API
 * stand-in running, the device's media information given and the audio service bound.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startApi() {
            Phone.startApi()
        }
    }

    val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication

    inline fun <reified T : Any> inject(tag: String? = null): T = (app as KodeinAware).direct.instance(tag)

    @Before
    fun boot() {
        Phone.boot()
        Phone.idleUntil { app.audioService != null }
    }

    /**
     * Lets the notification thumbnails that a test started load within it, so that none is
     * delivered while the next test sets its application up.
     */
    @After
    fun settle() {
        Phone.idleUntil { (AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor).activeCount == 0 }
        Phone.idleUntil { true }
    }

    inline fun <reified T : Activity> start(intent: Intent = Intent(app, T::class.java)): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * The main screen's page at this index, as its pager adapter tags it.
     */
    fun page(main: MainActivity, index: Int): Fragment =
        main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:$index")!!

    /**
     * The media list shown in this view, under the animation adapter where there is one.
     */
    fun mediaAdapter(list: RecyclerView): MediaAdapter =
        (list.adapter as? AnimationAdapter)?.wrappedAdapter as? MediaAdapter ?: list.adapter as MediaAdapter

    /**
     * Reads the database off the main thread, as Room asks.
     */
    fun <T> read(query: (DatabaseApp) -> Single<T>): T = query(inject()).subscribeOn(Schedulers.io()).blockingGet()

    fun songs(adapter: MediaAdapter) = adapter.getMediaList().filter { it.id != AdConfig.adProductId }
}
