/*
 * Feeds WebView load progress and page titles into Compose state, so the UI can show a progress
 * bar, a loading flag and a title.
 */
package com.ralvavik.app

import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class BrowserChromeClient(
    val progressState: MutableFloatState,
    val loadingState: MutableState<Boolean>,
    val pageTitleState: MutableState<String>,
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Maps the 0–100 range to 0–1, so 45 becomes 0.45; loading stays true until progress
        // reaches exactly 100.
        progressState.floatValue = newProgress / 100f
        loadingState.value = newProgress < 100
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // Ignore titles that are just the page address
        if (!title.isNullOrBlank() && !title.startsWith("http")) {
            pageTitleState.value = title
        }
    }
}
