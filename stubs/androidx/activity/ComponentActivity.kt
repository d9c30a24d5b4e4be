// Stand-in for androidx.activity's ComponentActivity: hosts setContent's scene, BackHandlers and result launchers.
package androidx.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.compose.ui.ImageComposeScene

open class ComponentActivity : Activity() {
    /** The screen's stand-in: a host renders it, reads it and sends it pointer events. */
    var scene: ImageComposeScene? = null
        internal set
    internal val backHandlers = mutableListOf<() -> Unit>()
    internal val resultCallbacks = mutableListOf<(ActivityResult) -> Unit>()

    override fun onBackPressed() {
        backHandlers.lastOrNull()?.invoke() ?: super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultCallbacks.getOrNull(requestCode)?.invoke(ActivityResult(resultCode, data))
    }

    override fun onDestroy() {
        scene?.close()
        scene = null
        super.onDestroy()
    }
}
