/*
 * Holds the page's file-chooser callback from picker launch until the result arrives. It then
 * answers that callback at most once, with the picked URIs, or with null on cancel, failed launch
 * or replacement. handleActivityResult and cancelUpload both clear the callback after answering.
 */
package com.example

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResultLauncher

/** Carries a page's file chooser to a picker app and the picked files back to the page. */
class FileUploadHelper(context: Context) {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun showFileChooser(
        callback: ValueCallback<Array<Uri>>,
        params: WebChromeClient.FileChooserParams,
        launcher: ActivityResultLauncher<Intent>
    ): Boolean {
        // A request that is still pending is answered with null before it is replaced.
        cancelUpload()
        filePathCallback = callback
        try {
            launcher.launch(params.createIntent())
        } catch (e: ActivityNotFoundException) {
            cancelUpload()
        }
        return true
    }

    fun handleActivityResult(resultCode: Int, data: Intent?) {
        val clipData = data?.clipData
        val uris = when {
            resultCode != Activity.RESULT_OK -> null
            // Several picks arrive as ClipData, one URI per item in order; a single pick arrives
            // in data.data.
            clipData != null -> Array(clipData.itemCount) { clipData.getItemAt(it).uri }
            else -> data?.data?.let { arrayOf(it) }
        }
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }

    fun cancelUpload() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
    }
}
