package com.example

import android.content.Context

/** The settings that the app runs with: the website it shows and its name. */
data class RuntimeConfig(val websiteUrl: String, val appName: String) {
    companion object {
        const val DEFAULT_WEBSITE_URL = "https://example.com/"

        fun load(context: Context) = RuntimeConfig(
            websiteUrl = context.getSharedPreferences("runtime_config", Context.MODE_PRIVATE)
                .getString("website_url", null) ?: DEFAULT_WEBSITE_URL,
            appName = context.getString(R.string.app_name)
        )
    }
}
