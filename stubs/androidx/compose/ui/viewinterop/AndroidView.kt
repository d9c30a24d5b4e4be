// Stand-in for Compose for Android's AndroidView: the view becomes the activity's content view.
package androidx.compose.ui.viewinterop

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    remember { (context as Activity).setContentView(factory(context)) }
    Box(modifier)
}
