/*
 * Shows the app name above a spinner on the theme background while isVisible is true. Turning it
 * false fades the content out, and the content leaves composition once the fade ends.
 */
package com.example.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.RuntimeConfig

/** Covers the screen with the app's name while the first page loads, then fades out. */
@Composable
fun SplashScreen(isVisible: Boolean, config: RuntimeConfig, modifier: Modifier = Modifier) {
    // Only the exit animation is set, so entering uses AnimatedVisibility's default. The caller's
    // modifier goes on the animated container, so the caller decides placement and size.
    AnimatedVisibility(visible = isVisible, modifier = modifier, exit = fadeOut()) {
        Surface(color = MaterialTheme.colorScheme.background) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // appName comes from the app_name string resource.
                Text(text = config.appName, style = MaterialTheme.typography.headlineMedium)
                CircularProgressIndicator(modifier = Modifier.padding(top = 24.dp))
            }
        }
    }
}
