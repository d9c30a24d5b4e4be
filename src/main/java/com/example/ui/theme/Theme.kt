/*
 * Chooses the Material color scheme and wraps content in MaterialTheme. On Android 12 or later
 * with dynamicColor on, it uses wallpaper-based dynamic schemes. Otherwise it uses one of two
 * fixed palettes built from the brand colors, picked by darkTheme, which defaults to the system
 * setting.
 */
package com.example.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Bright cyan on dark slate; Cyan400 is also the progress bar color, so the bar matches primary in
 * dark mode.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Cyan400,
    onPrimary = Slate900,
    primaryContainer = Slate800,
    onPrimaryContainer = Cyan400,
    secondary = Blue500,
    onSecondary = Color.White,
    background = SurfaceDark,
    onBackground = Slate50,
    surface = Slate900,
    onSurface = Slate50,
    surfaceVariant = Slate800,
    onSurfaceVariant = Slate100,
    error = ErrorRed,
    onError = Color.White
)

/**
 * Reverses the dark palette with dark slate primary on white and near-white surfaces, and a deeper
 * cyan as secondary for contrast on light backgrounds.
 */
private val LightColorScheme = lightColorScheme(
    primary = Slate900,
    onPrimary = Color.White,
    primaryContainer = Slate100,
    onPrimaryContainer = Slate900,
    secondary = Cyan600,
    onSecondary = Color.White,
    background = Slate50,
    onBackground = Slate900,
    surface = SurfaceLight,
    onSurface = Slate900,
    surfaceVariant = Slate100,
    onSurfaceVariant = Slate700,
    error = ErrorRed,
    onError = Color.White
)

@Composable
fun AplosKitTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic schemes need API 31, named S. Below it this branch is skipped even when
        // dynamicColor is true, so the fixed palettes apply.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
