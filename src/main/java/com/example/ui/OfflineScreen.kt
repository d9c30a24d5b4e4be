/*
 * Draws a full-screen opaque overlay with a centred message and a Retry button. It holds no state,
 * so the caller's isRetrying and onRetry fully decide what it shows and does.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Covers the screen while there is no connection; Retry is disabled and shows progress while retrying. */
@Composable
fun OfflineScreen(isRetrying: Boolean, onRetry: () -> Unit) {
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // Surface passes its size down as minimum constraints, so this Column fills the screen and
        // Center arrangement centres it vertically.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = "No internet connection", style = MaterialTheme.typography.titleMedium)
            // While the button is disabled, taps do not reach onRetry.
            Button(onClick = onRetry, enabled = !isRetrying, modifier = Modifier.padding(top = 16.dp)) {
                if (isRetrying) {
                    // The spinner replaces the label rather than sitting beside it.
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Text(text = "Retry")
                }
            }
        }
    }
}
