package com.example

import org.jetbrains.skia.EncodedImageFormat
import org.junit.Test
import java.io.File

/** The start, not a test: launches the app online and writes its screen to target/screen.png. */
class StartExample : AppHost() {
    @Test
    fun start() {
        start(online = true)
        val screen = activity.scene!!.render(600_000_000_000L)
        File("target/screen.png").writeBytes(screen.encodeToData(EncodedImageFormat.PNG)!!.bytes)
    }
}
