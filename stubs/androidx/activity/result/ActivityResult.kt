// Stand-ins for androidx.activity.result's ActivityResult and ActivityResultLauncher.
package androidx.activity.result

import android.content.Intent

class ActivityResult(val resultCode: Int, val data: Intent?)

class ActivityResultLauncher<I>(private val onLaunch: (I) -> Unit) {
    fun launch(input: I) = onLaunch(input)
}
