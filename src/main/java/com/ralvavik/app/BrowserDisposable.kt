/*
 * Tears down the WebView held in shared state when the Compose effect is disposed, so it stops
 * loading and frees its resources.
 */
package com.ralvavik.app

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class BrowserDisposable(
    val webViewState: MutableState<WebView?>,
) : DisposableEffectResult {
    override fun dispose() {
        webViewState.value?.apply {
            stopLoading()
            destroy()
        }
        webViewState.value = null
    }
}
