/*
 * Gives the UI tests a shared driver. launch starts MainActivity through ActivityScenario, and the
 * helpers find nodes by text or content description and click through Home, Setup and the game.
 * Every helper that changes screen waits for a text of the next screen, so a test can act on it at
 * once.
 */
package com.welnetra.magiccounter

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Drives the app as a user does, from MainActivity. Each test class runs in a JVM of its own
 * (surefire reuseForks=false), so the DataStore of one never holds another's matches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
abstract class AppTestBase {
    /**
     * An empty rule, because the activity is started by launch rather than by the rule.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    /** Starts MainActivity anew; a running one is closed first. */
    fun launch() {
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // New Match marks Home as drawn.
        waitFor("New Match")
    }

    /**
     * Throws once 5 seconds pass without any node whose text contains the given text.
     */
    fun waitFor(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    fun text(text: String, substring: Boolean = false): SemanticsNodeInteraction =
        rule.onNodeWithText(text, substring)

    /**
     * The node's top edge in root coordinates. A smaller value is higher on screen, which lets
     * tests check order.
     */
    fun top(text: String, substring: Boolean = false) = text(text, substring).fetchSemanticsNode().boundsInRoot.top

    /** Clicks the n-th control (in seat order) with that description, times times. */
    fun click(description: String, n: Int = 0, times: Int = 1) =
        repeat(times) { rule.onAllNodesWithContentDescription(description)[n].performClick() }

    /** Moves the n-th Setup slider (0 starting life, 1 players) as far as a drag to value goes. */
    fun slide(n: Int, value: Int) = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))[n]
        .performSemanticsAction(SemanticsActions.SetProgress) { it(value.toFloat()) }

    /** Opens Setup from Home, names the game when a name is given, and starts it with that many players. */
    fun startMatch(name: String = "", trackAll: Boolean = false, players: Int = 4) {
        text("New Match").performClick()
        waitFor("Create Match")
        // Only the player slider is moved, so starting life keeps the value Setup shows first.
        slide(1, players)
        if (name.isNotEmpty()) text("Game name").performTextInput(name)
        // The switches stand in the order commander damage, poison, energy, experience.
        if (trackAll) listOf(2, 3).forEach { rule.onAllNodes(isToggleable())[it].performClick() }
        text("Start game").performClick()
        // Magic Counter marks the game screen.
        waitFor("Magic Counter")
    }

    fun back() = rule.onNodeWithContentDescription("Back").performClick()

    /** Opens the n-th listed match from Home. */
    fun open(n: Int = 0) {
        click("Open", n)
        waitFor("Magic Counter")
    }
}
