/*
 * Steers WebView navigation and turns page lifecycle events into Compose loading and error state.
 * Web links stay in the WebView and other schemes leave as view intents. Each page start clears
 * the error and sets loading. Each finish clears loading and wipes service workers and caches.
 * Failures of the main page set a message for the UI to show.
 */
package com.ralvavik.app

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

internal open class BrowserWebViewClient(
    val context: Context,
    val errorState: MutableState<String?>,
    val loadingState: MutableState<Boolean>,
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean {
        val url = request.url
        // Returning false lets the WebView load http and https itself; a null or any other scheme
        // falls through to the intent below.
        when (url.scheme) {
            "http", "https" -> return false
        }
        // Other schemes are handed to whichever app can open them
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, url)) }
        // True is returned even when no app could open the link, because runCatching swallows the
        // failure, so the WebView never tries such URLs.
        return true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        errorState.value = null
        loadingState.value = true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        loadingState.value = false
        // Unregister service workers and clear Cache Storage after each load
        view?.evaluateJavascript(
            """
            (function(){
              try {
                if (navigator.serviceWorker) {
                  navigator.serviceWorker.getRegistrations()
                    .then(function(rs){ rs.forEach(function(r){ r.unregister(); }); });
                }
                if (window.caches) {
                  caches.keys().then(function(keys){
                    keys.forEach(function(k){ caches.delete(k); });
                  });
                }
              } catch (e) {}
            })();
            """.trimIndent(),
            null,
        )
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError,
    ) {
        // Failed subresources such as images are ignored; only a failed main page shows the
        // message.
        if (request.isForMainFrame) {
            errorState.value = "Can’t reach the journal. Check Tailscale, and that the PC is on."
        }
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {
        // Only a main-frame 502 is reported, and loading is cleared here because the page may not
        // finish normally.
        if (request?.isForMainFrame == true && errorResponse?.statusCode == 502) {
            loadingState.value = false
            errorState.value = "Tunnel is up but the backend returned 502. Deploy the latest Windows API so every canonical session has its own backend."
        }
    }
}
