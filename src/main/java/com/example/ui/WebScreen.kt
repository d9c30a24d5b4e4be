/*
 * Hosts a website in an Android WebView inside a Compose screen, with a top progress bar, a small
 * loading pill, an offline overlay and a splash overlay on top of it. The WebViewManager callbacks
 * write into remembered state flags, and recomposition turns those flags into which overlays are
 * shown. The first load runs from a LaunchedEffect keyed on the site URL. Retries come from
 * pull-to-refresh or the overlay's retry button, and each checks the network first. The back
 * button walks the web history first, then needs a second press within two seconds to call
 * onExitApp.
 */
package com.example.ui

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.FileUploadHelper
import com.example.NetworkManager
import com.example.RuntimeConfig
import com.example.WebViewManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun WebScreen(
    config: RuntimeConfig,
    networkManager: NetworkManager,
    onExitApp: () -> Unit,
    onOpenReconfigure: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The overlay below shows whenever this collected flag is false, even while hasError is false.
    val isOnline by networkManager.isOnline.collectAsState()

    // UI States
    var isLoading by remember { mutableStateOf(true) }
    // Holds the last value from onProgressChanged; onPageStarted does not reset it, so a new load
    // starts from the previous value until the next progress callback.
    var progress by remember { mutableIntStateOf(0) }
    // Starts true and is only ever set to false here: by page finish, progress of 70 or more, a
    // true error, or no network at the first load.
    var isSplashVisible by remember { mutableStateOf(true) }
    var hasError by remember { mutableStateOf(false) }
    // True from a retry tap until the next page finish, error callback or failed network check;
    // OfflineScreen receives it.
    var isRetrying by remember { mutableStateOf(false) }
    // Time in milliseconds of the last back press that did not exit; with 0, the first press
    // always shows the toast.
    var lastBackPressed by remember { mutableLongStateOf(0L) }

    // Helper for file uploads
    val fileUploadHelper = remember { FileUploadHelper(context) }

    // The result goes straight to FileUploadHelper; the launcher is handed to the container view
    // below.
    val fileChooserLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        fileUploadHelper.handleActivityResult(result.resultCode, result.data)
    }

    // Create WebView manager instance
    val webViewManager = remember {
        // Remembered so the callbacks are built once; they capture these state delegates, so each
        // write from a WebView event recomposes the screen.
        WebViewManager(
            context = context,
            fileUploadHelper = fileUploadHelper,
            onPageStarted = {
                isLoading = true
            },
            onPageFinished = {
                isLoading = false
                isRetrying = false
                // Hide splash if it's still visible
                if (isSplashVisible) {
                    isSplashVisible = false
                }
            },
            onProgressChanged = { p ->
                progress = p
                // If loading is significant but page isn't finished, hide splash
                if (p >= 70 && isSplashVisible) {
                    // Example: at p = 70 the splash goes even if onPageFinished has not fired, so
                    // the page shows behind the progress bar while the load finishes.
                    isSplashVisible = false
                }
                if (p == 100) {
                    // Either p == 100 or onPageFinished clears isLoading, whichever comes first.
                    isLoading = false
                }
            },
            onError = { error, _ ->
                hasError = error
                isRetrying = false
                if (error) {
                    // Only a true error hides the splash; a false error just clears hasError and
                    // leaves the splash to the progress and finish callbacks.
                    isSplashVisible = false
                }
            }
        )
    }

    // Cached WebView instance inside the composition
    val webView = remember {
        // Remembered, so the AndroidView factory below always returns this same instance across
        // recompositions.
        webViewManager.createContainerView(
            fileChooserLauncher,
            onPullRefresh = {
                if (networkManager.checkCurrentNetwork()) {
                    webViewManager.reload(config.websiteUrl)
                } else {
                    // No reload runs, so the refresh spinner is turned off here, and hasError
                    // brings up the offline overlay.
                    webViewManager.setRefreshing(false)
                    hasError = true
                    Toast.makeText(context, "No internet connection detected.", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    // Load URL initially, and again whenever the website URL changes
    LaunchedEffect(config.websiteUrl) {
        // A one-off check, separate from the isOnline flow; when it fails, the splash is dropped
        // because it is drawn last and would cover the offline overlay.
        if (networkManager.checkCurrentNetwork()) {
            webViewManager.loadInitialUrl(config.websiteUrl)
        } else {
            hasError = true
            isSplashVisible = false
        }
    }

    // Handle cleanup on dispose
    DisposableEffect(Unit) {
        // Runs when WebScreen leaves composition: the pending upload is cancelled, then the
        // WebView is torn down.
        onDispose {
            fileUploadHelper.cancelUpload()
            webViewManager.destroy()
        }
    }

    // Handle physical back button
    BackHandler {
        if (webViewManager.canGoBack()) {
            webViewManager.goBack()
        } else {
            // Example: with lastBackPressed at 0, a press at 10000 gives 10000 ≥ 2000, so the
            // toast shows and 10000 is stored; a press at 11500 gives 1500 < 2000 and exits.
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastBackPressed < 2000) {
                // Second press exits
                onExitApp()
            } else {
                lastBackPressed = currentTime
                Toast.makeText(context, "Press back again to exit", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Box children are drawn in order, each above the last: WebView, progress bar, pill, offline
    // overlay, then the splash covering everything while visible.
    Scaffold(
        modifier = modifier.fillMaxSize()
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // 1. Embed the WebView container
            AndroidView(
                factory = {
                    webView
                },
                modifier = Modifier.fillMaxSize()
            )

            // 2. Top progress bar
            TopProgressBar(
                progress = progress,
                visible = isLoading,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
            )

            // 3. Floating loading pill
            AnimatedVisibility(
                visible = isLoading && progress < 40 && !hasError && !isSplashVisible,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Shown only while loading, below 40 percent, with no error and the splash gone;
                // for example progress 35 shows it and 40 hides it while the top bar keeps going.
                Surface(
                    shape = RoundedCornerShape(24.dp),
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.88f),
                    shadowElevation = 4.dp
                ) {
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(Modifier.size(8.dp))
                        Text(
                            text = "Loading...",
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = Color.White
                        )
                    }
                }
            }

            // 4. Offline overlay
            if (!isOnline || hasError) {
                // Retry clears hasError at once, but the overlay stays while isOnline is still
                // false.
                OfflineScreen(
                    isRetrying = isRetrying,
                    onRetry = {
                        isRetrying = true
                        hasError = false
                        scope.launch {
                            // After a 200 ms pause the network is checked again; on failure the
                            // error state and toast return, and on success the reload's
                            // onPageFinished or onError later clears isRetrying.
                            delay(200)
                            if (networkManager.checkCurrentNetwork()) {
                                webViewManager.reload(config.websiteUrl)
                            } else {
                                isRetrying = false
                                hasError = true
                                Toast.makeText(context, "No internet connection detected.", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                )
            }

            // 5. Splash screen overlay state
            SplashScreen(
                isVisible = isSplashVisible,
                config = config,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
