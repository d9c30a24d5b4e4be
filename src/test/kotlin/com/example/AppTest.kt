/*
 * Runs the app end to end under Robolectric. AppHost starts MainActivity with a chosen network
 * state, advances the main looper and renders Compose frames. It also finds semantics nodes by
 * test tag or exact text and clicks or pulls them. The test classes check back handling, theming,
 * the loaded address, page progress and errors, pull-to-refresh, offline retry and file uploads.
 * Every test calls start() first, because the other members read the activity it creates.
 */
package com.example

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.*
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.ui.theme.AplosKitTheme
import com.example.ui.theme.Cyan400
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import java.time.Duration

/** Plays the device's part for MainActivity: the network, the screen's frames, taps and drags. */
@RunWith(RobolectricTestRunner::class)
abstract class AppHost {
    /**
     * Set by start(); calling start() again builds a new activity and replaces this one.
     */
    lateinit var controller: ActivityController<MainActivity>
    val activity get() = controller.get()
    /**
     * Child 0 of the content root is the SwipeRefreshLayout, and the WebView is its child 0.
     */
    val container get() = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
    val webView get() = container.getChildAt(0) as WebView
    val page get() = shadowOf(webView)
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val connectivity get() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    val toast: String? get() = ShadowToast.getTextOfLatestToast()
    private var frames = 0L

    fun start(online: Boolean = true) {
        // Gives the active network internet capability before the activity exists, because
        // NetworkManager queries it when onCreate constructs it.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        looper.idle()
        network(online)
        // setup() runs create through resume and makes the activity visible, so setContent has
        // built the scene before frame() runs.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        frame()
    }

    fun network(online: Boolean) = shadowOf(connectivity).setDefaultNetworkActive(online)

    /** Lets [millis] pass on the main looper, then draws frames a second apart until animations end. */
    fun frame(millis: Long = 500) {
        looper.idleFor(Duration.ofMillis(millis))
        repeat(3) {
            // Times are in nanoseconds: the nth frame is drawn at n seconds, and idle() then runs
            // any work that frame posted.
            activity.scene?.render(1_000_000_000L * ++frames)
            looper.idle()
        }
    }

    private fun SemanticsNode.tree(): List<SemanticsNode> = listOf(this) + children.flatMap { it.tree() }

    /**
     * Searches every semantics tree in pre-order for an exact test tag or text entry, and gives
     * null when nothing matches.
     */
    fun node(label: String) = activity.scene!!.semanticsOwners.flatMap { it.rootSemanticsNode.tree() }.firstOrNull {
        it.config.getOrNull(SemanticsProperties.TestTag) == label ||
            it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text -> text.text == label }
    }

    fun shows(label: String) = node(label) != null

    fun click(label: String) = node(label)!!.config[SemanticsActions.OnClick].action!!()

    fun pull() {
        // A down at the top, then a move 400 px lower; if the WebView cannot scroll up, this
        // clears the refresh layout's 64 dp threshold at any density below 6.25.
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0f, 400f, 0))
        frame()
    }
}

class MainActivityTest : AppHost() {
    @Test
    fun backGoesBackInThePageElseASecondPressWithinTwoSecondsExits() {
        start()
        page.setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, page.goBackInvocations)
        // With no page history, the first press only shows a toast; the second press comes with no
        // time advanced, so it falls inside the exit window.
        page.setCanGoBack(false)
        activity.onBackPressed()
        assertEquals("Press back again to exit", toast)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun themeGivesTheBrandDarkSchemeOrTheSystemPalette() {
        start()
        var primary = Color.Unspecified
        // setContent replaces the scene, so each check composes the theme alone and captures the
        // primary colour it provides.
        activity.setContent { AplosKitTheme(darkTheme = true, dynamicColor = false) { primary = MaterialTheme.colorScheme.primary } }
        assertEquals(Cyan400, primary)
        activity.setContent { AplosKitTheme(darkTheme = true) { primary = MaterialTheme.colorScheme.primary } }
        // With dynamic colour left at its default, the dark primary must follow the system
        // palette's accent1_200.
        assertEquals(Color(activity.getColor(android.R.color.system_accent1_200)), primary)
    }

    @Test
    fun theStoredAddressLoadsElseTheDefaultAndTheSplashShowsTheAppName() {
        start()
        assertEquals(RuntimeConfig.DEFAULT_WEBSITE_URL, page.lastLoadedUrl)
        assertTrue(shows(activity.getString(R.string.app_name)))
        // commit() writes synchronously; the second start() builds a new activity whose onCreate
        // reads the stored address.
        activity.getSharedPreferences("runtime_config", 0).edit().putString("website_url", "https://a.test/").commit()
        start()
        assertEquals("https://a.test/", page.lastLoadedUrl)
    }
}

class WebViewManagerTest : AppHost() {
    private val bar = "web_loading_progress_bar"

    private fun progress(percent: Int) {
        page.webChromeClient.onProgressChanged(webView, percent)
        frame()
    }

    /**
     * The clients are invoked by hand because the shadowed WebView never fires them itself.
     */
    private fun pageStarted() = page.webViewClient.onPageStarted(webView, page.lastLoadedUrl, null)

    private fun pageFinished() = page.webViewClient.onPageFinished(webView, page.lastLoadedUrl)

    @Test
    fun progressShowsTheBarThenDropsTheSplashAndLoadingEndsAtOneHundredOrWhenFinished() {
        start()
        pageStarted()
        progress(45)
        assertTrue(shows(bar) && shows(activity.getString(R.string.app_name)))
        // The splash is still up at 45 and gone at 70, while the bar stays until 100.
        progress(70)
        assertTrue(shows(bar) && !shows(activity.getString(R.string.app_name)))
        progress(100)
        assertFalse(shows(bar))
        // On a second load, the bar and the Loading... text appear at 10 and end with
        // pageFinished, without progress ever reaching 100.
        pageStarted()
        progress(10)
        assertTrue(shows(bar) && shows("Loading..."))
        pageFinished()
        frame()
        assertFalse(shows(bar) || shows("Loading..."))
    }

    @Test
    fun pullReloadsOnlineElseStopsTheSpinnerAndShowsTheOfflineOverlay() {
        start()
        // Online, the pull reloads once, and the finish clears the spinner that the pull set.
        pull()
        assertEquals(1, page.reloadInvocations)
        pageFinished()
        assertFalse((container as SwipeRefreshLayout).isRefreshing)
        network(false)
        // Offline, reload is not called (the count stays 1), the spinner is switched back off, and
        // the overlay and toast appear.
        pull()
        assertEquals(1, page.reloadInvocations)
        assertFalse((container as SwipeRefreshLayout).isRefreshing)
        assertTrue(shows("Retry"))
        assertEquals("No internet connection detected.", toast)
    }

    @Test
    fun aMainFrameErrorShowsTheOfflineOverlayUntilAReloadSucceeds() {
        start()
        // Every method of this proxy returns true, which fits isForMainFrame, the only method the
        // error handler reads.
        val mainFrame = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> true }
        page.webViewClient.onReceivedError(webView, mainFrame as WebResourceRequest, object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        // loadFailed is still true at this finish, so the error overlay stays.
        pageFinished()
        frame()
        assertTrue(shows("Retry"))
        pull()
        pageStarted()
        pageFinished()
        frame()
        assertFalse(shows("Retry"))
    }
}

class NetworkManagerTest : AppHost() {
    @Test
    fun startedOfflineNoLoadStartsAndRetryLoadsThePageOnceTheNetworkIsBack() {
        start(online = false)
        // Nothing was loaded, so a later reload falls back to loadInitialUrl.
        assertNull(page.lastLoadedUrl)
        assertTrue(shows("No internet connection"))
        click("Retry")
        // The failed retry reports late: there is no toast at the click, one appears within 200 ms
        // of looper time, and Retry is enabled again.
        assertNull(toast)
        frame(200)
        assertEquals("No internet connection detected.", toast)
        assertFalse(SemanticsProperties.Disabled in node("Retry")!!.config)
        network(true)
        click("Retry")
        frame(200)
        assertEquals(RuntimeConfig.DEFAULT_WEBSITE_URL, page.lastLoadedUrl)
    }

    @Test
    fun theOverlayFollowsTheNetworkWhileRunning() {
        start()
        network(false)
        frame()
        assertTrue(shows("No internet connection"))
        network(true)
        frame()
        assertFalse(shows("No internet connection"))
    }
}

class FileUploadHelperTest : AppHost() {
    /**
     * Starts as an empty array, not null, so assertNull proves that the callback ran with null.
     */
    private var received: Array<Uri>? = emptyArray()

    private fun chooseFiles(): Intent {
        val params = object : FileChooserParams() {
            // All six members are abstract; only createIntent matters to the helper.
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        assertTrue(page.webChromeClient.onShowFileChooser(webView, ValueCallback { received = it }, params))
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    fun twoPickedFilesGoToThePage() {
        start()
        val files = arrayOf(Uri.parse("content://f/1"), Uri.parse("content://f/2"))
        // Two URIs as ClipData, so the helper takes its clipData branch and keeps their order.
        val data = Intent().apply { clipData = ClipData.newRawUri(null, files[0]).apply { addItem(ClipData.Item(files[1])) } }
        shadowOf(activity).receiveResult(chooseFiles(), RESULT_OK, data)
        assertArrayEquals(files, received)
    }

    @Test
    fun aCancelledPickerOrADestroyedActivityGivesThePageNull() {
        start()
        shadowOf(activity).receiveResult(chooseFiles(), RESULT_CANCELED, null)
        assertNull(received)
        received = emptyArray()
        chooseFiles()
        val view = webView
        // Destroying the activity while a picker is still open must answer the page with null.
        controller.destroy()
        assertNull(received)
        assertTrue(shadowOf(view).wasDestroyCalled())
    }
}
