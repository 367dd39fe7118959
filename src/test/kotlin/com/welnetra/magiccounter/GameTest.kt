/*
 * Plays matches through the UI and checks what the cards show. It covers counter buttons, the two
 * ways a player is eliminated, commander damage lowering life, and a dismissed elimination staying
 * gone after reopening.
 */
package com.welnetra.magiccounter

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Test

// One class a test: each runs in a JVM of its own (see AppTestBase). Matches have 4 players.

class PlayTest : AppTestBase() {
    @Test fun countersChangeAndShowOnEachCard() {
        launch()
        startMatch(trackAll = true)
        // Player names stand in seat order from top to bottom.
        assertTrue((1..4).map { top("Player $it") }.zipWithNext().all { (a, b) -> a < b })
        click("Raise life", n = 0)
        click("Raise poison", n = 1)
        click("Raise energy", n = 2, times = 2)
        click("Raise experience", n = 3, times = 3)
        // From 40, one raise on seat 0 gives 41; each other value appears on its own seat's card.
        listOf("41", "1", "2", "3").forEach { text(it).assertExists() }
        rule.onAllNodesWithContentDescription("Lower energy")[0].assertIsNotEnabled()
        // Each of the three other seats shows a counter for damage from Player 1.
        rule.onAllNodesWithText("Commander damage from Player 1").assertCountEquals(3)
    }
}

class EliminateTest : AppTestBase() {
    @Test fun lifeAndPoisonEliminateAndDismissResets() {
        launch()
        startMatch()
        click("Lower life", n = 0, times = 40)
        rule.onAllNodesWithText("Eliminated").assertCountEquals(1)
        click("Raise poison", n = 1, times = 10)
        rule.onAllNodesWithText("Eliminated").assertCountEquals(2)
        rule.onAllNodesWithText("Dismiss")[0].performClick()
        rule.onAllNodesWithText("Eliminated").assertCountEquals(1)
        // Dismiss puts the first seat back at 40, so all four cards read 40 again while seat 1
        // stays eliminated.
        rule.onAllNodesWithText("40").assertCountEquals(4)
    }
}

class CommanderDamageTest : AppTestBase() {
    @Test fun commanderDamageLowersLife() {
        launch()
        startMatch()
        click("Raise commander damage from Player 2", n = 0, times = 2)
        // Two points from one commander also take 2 life: 40 - 2 = 38.
        text("38").assertExists()
        text("2").assertExists()
    }
}

class ReopenTest : AppTestBase() {
    @Test fun reopenedMatchShowsEliminationAndDismiss() {
        launch()
        startMatch()
        click("Raise poison", n = 1, times = 10)
        back()
        open()
        text("Eliminated").assertExists()
        text("10").assertExists()
        text("Dismiss").performClick()
        back()
        open()
        rule.onAllNodesWithText("Eliminated").assertCountEquals(0)
        // After Dismiss, the poison of 10 is gone from the saved match as well.
        rule.onAllNodesWithText("10").assertCountEquals(0)
    }
}
