/*
 * Fixed brand colors in ARGB hex that the theme palettes and the progress bar draw from; the
 * leading FF alpha byte makes every one fully opaque.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Brand palette: slate, cyan and blue
val Slate900 = Color(0xFF0F172A)
val Slate800 = Color(0xFF1E293B)
val Slate700 = Color(0xFF334155)
val Slate600 = Color(0xFF475569)
val Slate100 = Color(0xFFF1F5F9)
val Slate50 = Color(0xFFF8FAFC)

val Cyan500 = Color(0xFF06B6D4)
val Cyan600 = Color(0xFF0891B2)
val Cyan400 = Color(0xFF22D3EE)

val Blue600 = Color(0xFF2563EB)
val Blue500 = Color(0xFF3B82F6)

val SurfaceLight = Color(0xFFFFFFFF)
val SurfaceDark = Color(0xFF0B1120)

val ErrorRed = Color(0xFFEF4444)
val SuccessGreen = Color(0xFF10B981)
