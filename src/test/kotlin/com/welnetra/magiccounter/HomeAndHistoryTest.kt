/*
 * Checks Home and the match list through the UI: the Setup sliders and names, how started,
 * blank-named, resumed and finished matches are listed, and that a match survives a new launch.
 */
package com.welnetra.magiccounter

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import org.junit.Assert.assertTrue
import androidx.test.espresso.Espresso
import org.junit.Test

// One class a test: each runs in a JVM of its own (see AppTestBase).

class StartTest : AppTestBase() {
    @Test fun opensOnHome() {
        launch()
        listOf("Home", "New Match", "Ongoing", "Finished").forEach { text(it).assertExists() }
    }
}

class CreateMatchTest : AppTestBase() {
    @Test fun slidersStopOnWholeValuesAndStartedMatchIsListedUnderOngoing() {
        launch()
        text("New Match").performClick()
        waitFor("Create Match")
        (20..60 step 2).forEach { slide(0, it); text("Starting life: $it").assertExists() }
        (2..8).forEach { slide(1, it); text("Players: $it").assertExists() }
        slide(0, 22)
        slide(1, 3)
        text("Game name").performTextInput("Friday")
        text("Start game").performClick()
        waitFor("Magic Counter")
        // With 22 starting life and 3 players, exactly three cards show 22.
        rule.onAllNodesWithText("22").assertCountEquals(3)
        text("Player 4").assertDoesNotExist()
        back()
        waitFor("Friday")
        // An ongoing match sits between the Ongoing and Finished headings, and its Started line
        // sits under its name.
        assertTrue(top("Friday") in top("Ongoing")..top("Finished"))
        assertTrue(top("Started ", substring = true) in top("Friday")..top("Finished"))
    }
}

class BlankNamesTest : AppTestBase() {
    @Test fun blankNamesFallBackToDefaults() {
        launch()
        text("New Match").performClick()
        waitFor("Create Match")
        // Clearing the field leaves the name blank, so the card must fall back to Player 2.
        text("Player 2 name", substring = true).performTextClearance()
        text("Start game").performClick()
        waitFor("Magic Counter")
        text("Player 2").assertExists()
        back()
        waitFor("Started ")
        // A game started without a name is listed under a name such as Game 3.
        rule.onNode(SemanticsMatcher("a default game name") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("Game \\d+").matches(it.text) }
        }).assertExists()
    }
}

class ResumeTest : AppTestBase() {
    @Test fun matchReopensAsLeftAlsoAfterRestart() {
        launch()
        startMatch("Resume me")
        click("Raise life", n = 1)
        text("41").assertExists()
        back()
        open()
        text("41").assertExists()
        Espresso.pressBack()
        waitFor("New Match")
        // launch closes the running activity and starts a new one, so the 41 below must come from
        // what was saved.
        launch()
        waitFor("Resume me")
        open()
        text("41").assertExists()
    }
}

class GameOverTest : AppTestBase() {
    @Test fun matchIsFinishedWithTheWinnerOnlyWhenOnePlayerIsLeft() {
        launch()
        startMatch("Duel", players = 3)
        // Forty lowers take seat 0 from 40 to 0. Two players are still above 0, so the match stays
        // ongoing with no winner.
        click("Lower life", n = 0, times = 40)
        back()
        waitFor("Duel")
        assertTrue(top("Duel") in top("Ongoing")..top("Finished"))
        text("Winner", substring = true).assertDoesNotExist()
        open()
        // Now only seat 1 is above 0, so the match finishes with Player 2 as winner and moves
        // below the Finished heading.
        click("Lower life", n = 2, times = 40)
        back()
        waitFor("Winner: Player 2")
        assertTrue(top("Duel") > top("Finished"))
    }
}
