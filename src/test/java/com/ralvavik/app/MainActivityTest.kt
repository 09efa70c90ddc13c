/*
 * Robolectric tests that launch MainActivity through ActivityScenario and check both the Compose
 * screen and what LinkStore holds. Each test seeds the store, calls start(), then taps or types on
 * Compose nodes and reads the store back to confirm what was saved. Browser tests locate the real
 * WebView in the activity's view tree. They then drive its shadowed chrome and view clients by
 * hand to fake progress, titles, errors and navigation, which the screen must reflect.
 */
package com.ralvavik.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.swipe
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Built on the application context, so links written here before start() are the ones the
     * activity lists, and UI saves or deletes show up in later load() calls.
     */
    private val store = LinkStore(ApplicationProvider.getApplicationContext<Context>())

    private val link = SavedLink("a", "Home", "http://home:8000")

    /**
     * Kept so start() can close an earlier launch and so helpers can reach the live activity.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    private fun start() {
        // Closing first lets one test call start() twice to act as a fresh app launch, with only
        // one activity alive at a time.
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** Starts with the link saved and last opened but the launch setting off, so the list shows. */
    private fun startOnListWithLastLink() {
        store.upsert(link)
        store.setLastOpenedId(link.id)
        store.setOpenLastOnLaunch(false)
        start()
    }

    private fun openMenuItem(index: Int, item: String) {
        // Every card has its own "More" button with the same description, so index picks the card
        // in store order; the menu item is then found by its text.
        rule.onAllNodesWithContentDescription("More")[index].performClick()
        rule.onNodeWithText(item).performClick()
    }

    /**
     * Depth-first search that returns the first WebView found; a plain View that is not a
     * ViewGroup yields null.
     */
    private fun findWebView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull(::findWebView)

    /** Starts with one saved link and taps its card; returns the browser's WebView. */
    private fun openBrowser(): WebView {
        store.upsert(link)
        start()
        rule.onNodeWithText(link.name).performClick()
        // Waits for the tap to recompose into the browser screen so its WebView exists before the
        // view tree is searched.
        rule.waitForIdle()
        var webView: WebView? = null
        // onActivity runs on the main thread; the result is captured in a local because the lambda
        // cannot return it.
        scenario!!.onActivity { webView = findWebView(it.window.decorView) }
        return webView!!
    }

    /**
     * Minimal GET request fake; the mainFrame flag lets tests tell page failures from subresource
     * failures.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Goes through the dispatcher so the activity's registered back callbacks run the same way a
     * real back press would.
     */
    private fun pressBack() = scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun startShowsEmptyScreen() {
        start()
        // Dumps the semantics tree to stdout for debugging; it asserts nothing.
        println(rule.onRoot().printToString())
        rule.onNodeWithText("Add your Tailscale link").assertIsDisplayed()
        rule.onNodeWithText("Add link").assertIsDisplayed()
        // Both a node with the text "Add link" and a node described as "Add link" must be present.
        rule.onNodeWithContentDescription("Add link").assertIsDisplayed()
    }

    @Test
    fun firstLinkIsSavedNamedFromItsHostAndOpened() {
        start()
        rule.onNodeWithContentDescription("Add link").performClick()
        rule.onNodeWithText("URL").performTextInput(" windows-pc:8000 ")
        rule.onNodeWithText("Save").performClick()

        val saved = store.load().single()
        assertEquals("windows-pc" to "http://windows-pc:8000", saved.name to saved.url)
        // Saving the first link also opens it, so it becomes the last opened one and the browser's
        // Reload button is shown.
        assertEquals(saved.id, store.lastOpenedId())
        rule.onNodeWithContentDescription("Reload").assertIsDisplayed()
        rule.onNodeWithText("http://windows-pc:8000").assertIsDisplayed()
    }

    @Test
    fun editorRefusesBlankAndHostlessUrlsAndCancelSavesNothing() {
        start()
        rule.onNodeWithText("Add link").performClick()
        rule.onNodeWithText("Name").performTextInput("Journal")
        rule.onNodeWithText("Save").performClick()
        rule.onNodeWithText("Paste the Tailscale address").assertIsDisplayed()
        rule.onNodeWithText("URL").performTextInput("http://")
        rule.onNodeWithText("Save").performClick()
        rule.onNodeWithText("That doesn’t look like a URL").assertIsDisplayed()
        rule.onNodeWithText("Cancel").performClick()

        assertEquals(emptyList<SavedLink>(), store.load())
        rule.onNodeWithText("Add your Tailscale link").assertIsDisplayed()
    }

    @Test
    fun editKeepsIdAndPlace() {
        val second = SavedLink("b", "Office", "http://office:8000")
        store.upsert(link)
        store.upsert(second)
        start()
        openMenuItem(0, "Edit")
        rule.onNodeWithText("Edit link").assertIsDisplayed()
        rule.onNodeWithText("Name").assertTextContains("Home").performTextReplacement("Desk")
        rule.onNodeWithText("Save").performClick()

        // Comparing whole lists checks that id "a" survived the rename and still sits before "b".
        assertEquals(listOf(link.copy(name = "Desk"), second), store.load())
        rule.onNodeWithText("Desk").assertIsDisplayed()
    }

    @Test
    fun removeAsksFirstAndForgetsTheLastOpenedLink() {
        startOnListWithLastLink()
        // The LAST label marks the card of the last opened link.
        rule.onNodeWithText("LAST").assertIsDisplayed()
        openMenuItem(0, "Delete")
        // Cancelling the confirmation must leave the store untouched.
        rule.onNodeWithText("Cancel").performClick()
        assertEquals(listOf(link), store.load())

        openMenuItem(0, "Delete")
        rule.onNodeWithText("Remove link?").assertIsDisplayed()
        rule.onNodeWithText("Remove").performClick()
        assertEquals(emptyList<SavedLink>(), store.load())
        // Deleting the last opened link must also clear the stored last-opened id.
        assertNull(store.lastOpenedId())
        rule.onNodeWithText("Add your Tailscale link").assertIsDisplayed()
    }

    @Test
    fun switchDecidesWhetherTheNextStartOpensTheLastLink() {
        startOnListWithLastLink()
        rule.onNodeWithText("Open last page on launch").assertIsDisplayed()
        // The launch switch is the only toggleable node; turning it on makes the next start() open
        // the browser straight away.
        rule.onNode(isToggleable()).performClick()
        start()
        rule.onNodeWithContentDescription("Reload").assertIsDisplayed()

        // Close returns to the list; toggling the switch off again makes the next start() stay on
        // the list.
        rule.onNodeWithContentDescription("Close").performClick()
        rule.onNode(isToggleable()).performClick()
        start()
        rule.onNodeWithText("Open last page on launch").assertIsDisplayed()
    }

    @Test
    fun openingALinkLoadsItAndFollowsThePage() {
        val webView = openBrowser()
        val shadow = shadowOf(webView)
        assertEquals(link.url, shadow.lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.settings.cacheMode)
        assertEquals(link.id, store.lastOpenedId())

        val spinner = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
        // Progress 5 shows an indeterminate spinner, while 45 shows a determinate bar at 0.45 of
        // the 0..1 range and hides the spinner.
        shadow.webChromeClient.onProgressChanged(webView, 5)
        rule.onNode(spinner).assertExists()
        shadow.webChromeClient.onProgressChanged(webView, 45)
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.45f, 0f..1f))).assertExists()
        rule.onNode(spinner).assertDoesNotExist()
        // A title that is just the URL falls back to the link's name "Home", and a real title such
        // as "Trades" replaces it.
        shadow.webChromeClient.onReceivedTitle(webView, "http://home:8000/")
        rule.onNodeWithText("Home").assertIsDisplayed()
        shadow.webChromeClient.onReceivedTitle(webView, "Trades")
        rule.onNodeWithText("Trades").assertIsDisplayed()
        // After a page finishes, the injected script must unregister service workers and delete
        // caches; only these fragments of it are checked.
        shadow.webViewClient.onPageFinished(webView, link.url)
        assertTrue(shadow.lastEvaluatedJavascript.contains("r.unregister()"))
        assertTrue(shadow.lastEvaluatedJavascript.contains("caches.delete(k)"))

        // Closing shows the list again and must destroy the WebView.
        rule.onNodeWithContentDescription("Close").performClick()
        rule.onNodeWithText("LAST").assertIsDisplayed()
        assertTrue(shadow.wasDestroyCalled())
    }

    @Test
    fun backAndEdgeSwipesWalkThePageHistory() {
        val shadow = shadowOf(openBrowser())
        // Two history entries leave the shadow at the second one, so one step back is possible.
        shadow.pushEntryToHistory(link.url)
        shadow.pushEntryToHistory("http://home:8000/trades")
        // A swipe starting 4 px from the left edge goes back; one starting 4 px from the right
        // edge and moving left goes forward.
        rule.onRoot().performTouchInput { swipe(Offset(4f, centerY), Offset(200f, centerY)) }
        assertEquals(1, shadow.goBackInvocations)
        rule.onRoot().performTouchInput { swipe(Offset(width - 4f, centerY), Offset(100f, centerY)) }
        assertEquals(1, shadow.goForwardInvocations)

        // With history the back press calls goBack and stays in the browser; now at the first
        // entry, the next press leaves to the list.
        pressBack()
        assertEquals(2, shadow.goBackInvocations)
        rule.onNodeWithContentDescription("Reload").assertIsDisplayed()
        pressBack()
        rule.onNodeWithText("Open last page on launch").assertIsDisplayed()
    }

    @Test
    fun mainPageFailuresShowTheOverlayUntilReloaded() {
        val webView = openBrowser()
        val shadow = shadowOf(webView)
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // An error on a subresource (mainFrame false) must not show the overlay; the same error on
        // the main frame must.
        shadow.webViewClient.onReceivedError(webView, request("http://home:8000/logo.png", false), error)
        rule.onNodeWithText("Offline").assertDoesNotExist()
        shadow.webViewClient.onReceivedError(webView, request(link.url), error)
        rule.onNodeWithText("Offline").assertIsDisplayed()
        rule.onNodeWithText("Could not load the MT5 page.", substring = true).assertIsDisplayed()
        // Retry hides the overlay and reloads once.
        rule.onNodeWithText("Retry").performClick()
        rule.onNodeWithText("Offline").assertDoesNotExist()
        assertEquals(1, shadow.reloadInvocations)

        // A 502 on the main frame shows the overlay with the status code; the top bar's Reload
        // also clears it, making the second reload.
        val badGateway = WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", emptyMap(), null)
        shadow.webViewClient.onReceivedHttpError(webView, request(link.url), badGateway)
        rule.onNodeWithText("backend returned 502", substring = true).assertIsDisplayed()
        rule.onNodeWithContentDescription("Reload").performClick()
        rule.onNodeWithText("Offline").assertDoesNotExist()
        assertEquals(2, shadow.reloadInvocations)
    }

    @Test
    fun otherSchemesGoToAnotherApp() {
        val webView = openBrowser()
        val client = shadowOf(webView).webViewClient
        // mailto is handled by the app, which returns true and starts an ACTION_VIEW intent for
        // it; an http URL returns false, so the WebView loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:me@example.com")))
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Uri.parse("mailto:me@example.com"), started.action to started.data)
        assertFalse(client.shouldOverrideUrlLoading(webView, request("http://home:8000/trades")))
    }
}
