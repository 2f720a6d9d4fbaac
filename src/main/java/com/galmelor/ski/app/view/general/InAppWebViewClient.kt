/*
 * Keeps link navigation inside the same WebView: both overloads of shouldOverrideUrlLoading load
 * the requested URL into the view themselves and return true, so no other app or browser is asked
 * to open it.
 */
package com.galmelor.ski.app.view.general

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class InAppWebViewClient internal constructor() : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        view?.loadUrl(request?.url.toString())
        return true
    }
}
