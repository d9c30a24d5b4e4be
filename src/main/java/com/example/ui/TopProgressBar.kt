/*
 * Shows a thin full-width loading strip for a percentage. The 0–100 integer is scaled to a
 * fraction and smoothed by a short animation, and a linear indicator fades in or out depending on
 * the visible flag and whether loading has finished.
 */
package com.example.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ui.theme.Cyan400

@Composable
fun TopProgressBar(
    progress: Int,
    visible: Boolean,
    modifier: Modifier = Modifier
) {
    // Divides by 100 and clamps, so 45 becomes 0.45 and 130 or -5 become 1.0 or 0.0, then eases
    // toward that target over 200 ms so that jumps between updates slide smoothly.
    val animatedProgress by animateFloatAsState(
        targetValue = (progress / 100f).coerceIn(0f, 1f),
        animationSpec = tween(durationMillis = 200, easing = FastOutSlowInEasing),
        label = "web_progress_anim"
    )

    // Hides as soon as progress reaches 100 even while visible is true, so a finished load fades
    // out over 300 ms.
    AnimatedVisibility(
        visible = visible && progress < 100,
        modifier = modifier,
        enter = fadeIn(animationSpec = tween(150)),
        exit = fadeOut(animationSpec = tween(300))
    ) {
        LinearProgressIndicator(
            progress = { animatedProgress },
            modifier = Modifier
                .fillMaxWidth()
                .height(3.dp)
                .testTag("web_loading_progress_bar"),
            color = Cyan400,
            trackColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
        )
    }
}
