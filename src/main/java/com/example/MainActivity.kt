/*
 * Loads the runtime config and creates a network watcher once per onCreate, then shows the Compose
 * web screen with both under the app theme; the screen's exit request finishes the activity.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.example.ui.WebScreen
import com.example.ui.theme.AplosKitTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = RuntimeConfig.load(this)
        val networkManager = NetworkManager(this)
        setContent {
            AplosKitTheme {
                WebScreen(
                    config = config,
                    networkManager = networkManager,
                    onExitApp = { finish() },
                    onOpenReconfigure = {}
                )
            }
        }
    }
}
