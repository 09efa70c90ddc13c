package com.ralvavik.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsEmptyScreen() {
        println(rule.onRoot().printToString())
        rule.onNodeWithText("Add your Tailscale link").assertIsDisplayed()
        rule.onNodeWithText("Add link").assertIsDisplayed()
        rule.onNodeWithContentDescription("Add link").assertIsDisplayed()
    }
}
