package com.dtunnel.presentation.ui

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import unnamed.SettingKeys
import unnamed.Settings

/** Shows a web page: the intent's "URL", or the page the settings name when the intent gives none. */
class WebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        // The intent's "URL" extra wins over the setting. The setting's value is loaded in its
        // string form.
        webView.loadUrl(intent.getStringExtra("URL") ?: Settings.get(SettingKeys.webPage).toString())
    }
}
