// Stand-in for Compose for Android's dynamic colour schemes, from the system palette.
package androidx.compose.material3

import android.R
import android.content.Context
import androidx.compose.ui.graphics.Color

private fun Context.palette(id: Int) = Color(getColor(id))

/**
 * Only four roles use the palette here; the library fills every role from it.
 */
fun dynamicLightColorScheme(context: Context): ColorScheme = with(context) {
    lightColorScheme(
        primary = palette(R.color.system_accent1_600),
        onPrimary = palette(R.color.system_accent1_0),
        background = palette(R.color.system_neutral1_10),
        onBackground = palette(R.color.system_neutral1_900)
    )
}

fun dynamicDarkColorScheme(context: Context): ColorScheme = with(context) {
    darkColorScheme(
        primary = palette(R.color.system_accent1_200),
        onPrimary = palette(R.color.system_accent1_800),
        background = palette(R.color.system_neutral1_900),
        onBackground = palette(R.color.system_neutral1_100)
    )
}
