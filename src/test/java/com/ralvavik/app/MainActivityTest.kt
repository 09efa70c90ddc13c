package com.ralvavik.app

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val store = LinkStore(ApplicationProvider.getApplicationContext<Context>())

    private var scenario: ActivityScenario<MainActivity>? = null

    private fun start() {
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun openMenuItem(index: Int, item: String) {
        rule.onAllNodesWithContentDescription("More")[index].performClick()
        rule.onNodeWithText(item).performClick()
    }

    @Test
    fun startShowsEmptyScreen() {
        start()
        println(rule.onRoot().printToString())
        rule.onNodeWithText("Add your Tailscale link").assertIsDisplayed()
        rule.onNodeWithText("Add link").assertIsDisplayed()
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
        val first = SavedLink("a", "Home", "http://home:8000")
        val second = SavedLink("b", "Office", "http://office:8000")
        store.upsert(first)
        store.upsert(second)
        start()
        openMenuItem(0, "Edit")
        rule.onNodeWithText("Edit link").assertIsDisplayed()
        rule.onNodeWithText("Name").assertTextContains("Home").performTextReplacement("Desk")
        rule.onNodeWithText("Save").performClick()

        assertEquals(listOf(first.copy(name = "Desk"), second), store.load())
        rule.onNodeWithText("Desk").assertIsDisplayed()
    }

    @Test
    fun removeAsksFirstAndForgetsTheLastOpenedLink() {
        val link = SavedLink("a", "Home", "http://home:8000")
        store.upsert(link)
        store.setLastOpenedId(link.id)
        store.setOpenLastOnLaunch(false)
        start()
        rule.onNodeWithText("LAST").assertIsDisplayed()
        openMenuItem(0, "Delete")
        rule.onNodeWithText("Cancel").performClick()
        assertEquals(listOf(link), store.load())

        openMenuItem(0, "Delete")
        rule.onNodeWithText("Remove link?").assertIsDisplayed()
        rule.onNodeWithText("Remove").performClick()
        assertEquals(emptyList<SavedLink>(), store.load())
        assertNull(store.lastOpenedId())
        rule.onNodeWithText("Add your Tailscale link").assertIsDisplayed()
    }

    @Test
    fun switchDecidesWhetherTheNextStartOpensTheLastLink() {
        val link = SavedLink("a", "Home", "http://home:8000")
        store.upsert(link)
        store.setLastOpenedId(link.id)
        store.setOpenLastOnLaunch(false)
        start()
        rule.onNodeWithText("Open last page on launch").assertIsDisplayed()
        rule.onNode(isToggleable()).performClick()
        start()
        rule.onNodeWithContentDescription("Reload").assertIsDisplayed()

        rule.onNodeWithContentDescription("Close").performClick()
        rule.onNode(isToggleable()).performClick()
        start()
        rule.onNodeWithText("Open last page on launch").assertIsDisplayed()
    }
}
