// Stand-ins for androidx.activity.compose; setContent composes into an ImageComposeScene, the screen's stand-in.
package androidx.activity.compose

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.Dispatchers

/**
 * The library sets a ComposeView as the content view; this stub composes off-screen into a scene
 * instead.
 */
fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val metrics = resources.displayMetrics
    scene?.close()
    scene = ImageComposeScene(
        metrics.widthPixels, metrics.heightPixels, Density(metrics.density),
        coroutineContext = Dispatchers.Main
    ) {
        CompositionLocalProvider(LocalContext provides this, content = content)
    }
}

@Composable
fun BackHandler(onBack: () -> Unit) {
    val activity = LocalContext.current as ComponentActivity
    val currentOnBack by rememberUpdatedState(onBack)
    DisposableEffect(activity) {
        val handler = { currentOnBack() }
        activity.backHandlers += handler
        onDispose { activity.backHandlers -= handler }
    }
}

@Composable
fun rememberLauncherForActivityResult(
    contract: ActivityResultContracts.StartActivityForResult,
    onResult: (ActivityResult) -> Unit
): ActivityResultLauncher<Intent> {
    val activity = LocalContext.current as ComponentActivity
    val currentOnResult by rememberUpdatedState(onResult)
    return remember(activity) {
        // Callbacks are indexed by request code and never removed, unlike the library's registry.
        val requestCode = activity.resultCallbacks.size
        activity.resultCallbacks += { currentOnResult(it) }
        ActivityResultLauncher<Intent> { activity.startActivityForResult(it, requestCode) }
    }
}
