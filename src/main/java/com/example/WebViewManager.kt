/*
 * Builds a JavaScript-enabled WebView inside a pull-to-refresh layout and turns its client events
 * into the caller's callbacks for page start, progress, finish and errors. A main-frame error sets
 * loadFailed, so the finish that follows leaves the error standing. File-chooser requests go to
 * the FileUploadHelper with the launcher given here. createContainerView must run before any other
 * method.
 */
package com.example

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Owns the WebView, inside a pull-to-refresh container, and reports its page events. */
class WebViewManager(
    private val context: Context,
    private val fileUploadHelper: FileUploadHelper,
    private val onPageStarted: () -> Unit,
    private val onPageFinished: () -> Unit,
    private val onProgressChanged: (Int) -> Unit,
    private val onError: (Boolean, String?) -> Unit
) {
    /**
     * Set only by createContainerView; calling any other method earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * True from a main-frame error until the next page start.
     */
    private var loadFailed = false

    fun createContainerView(fileChooserLauncher: ActivityResultLauncher<Intent>, onPullRefresh: () -> Unit): View {
        webView = WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                    // Cleared before notifying, so a reload after an error starts clean.
                    loadFailed = false
                    this@WebViewManager.onPageStarted()
                }

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    // Subresource failures, such as images or scripts, are ignored.
                    if (request.isForMainFrame) {
                        loadFailed = true
                        swipeRefreshLayout.isRefreshing = false
                        onError(true, error.description?.toString())
                    }
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    swipeRefreshLayout.isRefreshing = false
                    // Example: an error followed by a finish keeps the error shown; a plain finish
                    // calls onError(false, null), which hides any earlier error.
                    if (!loadFailed) onError(false, null)
                    this@WebViewManager.onPageFinished()
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    this@WebViewManager.onProgressChanged(newProgress)
                }

                // Returns the helper's true, so WebView waits for the helper to answer the
                // callback.
                override fun onShowFileChooser(
                    view: WebView,
                    callback: ValueCallback<Array<Uri>>,
                    params: FileChooserParams
                ) = fileUploadHelper.showFileChooser(callback, params, fileChooserLauncher)
            }
        }
        // The WebView is the layout's only child and its scroll target.
        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            addView(webView)
            setOnRefreshListener { onPullRefresh() }
        }
        return swipeRefreshLayout
    }

    fun loadInitialUrl(url: String) = webView.loadUrl(url)

    /** Reloads, or loads [initialUrl] if no page was loaded yet (the app started offline). */
    fun reload(initialUrl: String) = if (webView.url == null) loadInitialUrl(initialUrl) else webView.reload()

    /**
     * Drives the same spinner that finish and main-frame errors switch off.
     */
    fun setRefreshing(refreshing: Boolean) {
        swipeRefreshLayout.isRefreshing = refreshing
    }

    fun canGoBack() = webView.canGoBack()

    fun goBack() = webView.goBack()

    fun destroy() = webView.destroy()
}
