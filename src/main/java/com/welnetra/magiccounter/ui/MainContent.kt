/*
 * Routes the main area between the home list, match setup and the live game based on a shared
 * Screen state, and keeps the match history in step with play. Each history write copies the
 * current list, replaces or prepends one MatchRecord, and hands the whole new list to
 * settingsVm.saveHistory. The MutableState holders are owned by the caller and shared with the top
 * bar, which also changes screen and showSettings. Any switch to Game must set gameState first,
 * and both entry paths here do so.
 */
package com.welnetra.magiccounter.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.welnetra.magiccounter.ui.screens.GameScreen
import com.welnetra.magiccounter.ui.screens.SetupScreen
import com.welnetra.magiccounter.ui.settings.AppSettingsViewModel
import com.welnetra.magiccounter.ui.settings.MatchRecord
import com.welnetra.magiccounter.ui.settings.ThemeMode
import com.welnetra.magiccounter.ui.state.GameState
import java.util.UUID

/**
 * Holds State references rather than values, so each read inside invoke sees the current value and
 * recomposes when the caller's state changes.
 */
internal class MainContent(
    private val historyState: State<List<MatchRecord>>,
    private val settingsVm: AppSettingsViewModel,
    private val screen: MutableState<Screen>,
    private val activeMatchId: MutableState<String?>,
    private val gameState: MutableState<GameState?>,
    private val showSettings: MutableState<Boolean>,
    private val theme: State<ThemeMode>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        when (screen.value) {
            // Opening a record sets the active id and its stored state before switching screen, so
            // the Game branch finds a non-null gameState.
            Screen.Home -> HomeScreen(
                modifier = Modifier.padding(paddingValues).fillMaxSize(),
                history = historyState.value,
                onNewMatch = { screen.value = Screen.Setup },
                onOpen = { record ->
                    activeMatchId.value = record.id
                    gameState.value = record.state
                    screen.value = Screen.Game
                },
            )

            // A new match gets a random UUID, the same timestamp for created and updated, ongoing
            // true and no winner. It is inserted at index 0, so the newest match comes first, and
            // it is saved before navigating.
            Screen.Setup -> SetupScreen(
                modifier = Modifier.padding(paddingValues).fillMaxSize(),
                onStart = { name, state ->
                    val id = UUID.randomUUID().toString()
                    val now = System.currentTimeMillis()
                    val record = MatchRecord(id, name, now, now, true, winnerPlayerId = null, state = state)
                    val updated = historyState.value.toMutableList().apply { add(0, record) }
                    settingsVm.saveHistory(updated)
                    activeMatchId.value = id
                    gameState.value = state
                    screen.value = Screen.Game
                },
            )

            // The non-null assertion on gameState makes setting gameState before showing Game a
            // precondition. Otherwise this throws a NullPointerException.
            Screen.Game -> GameScreen(
                modifier = Modifier.padding(paddingValues).fillMaxSize(),
                initialState = gameState.value!!,
                onExit = { screen.value = Screen.Home },
                onStateChange = { newState ->
                    val idx = historyState.value.indexOfFirst { it.id == activeMatchId.value }
                    if (idx >= 0) {
                        // Works on a copy, so the list held by historyState is not changed in
                        // place, and saveHistory gets a new list.
                        val updated = historyState.value.toMutableList()
                        // If activeMatchId is not found in history, the change is not saved. copy
                        // keeps id, name and startedAtEpochMs.
                        updated[idx] = updated[idx].copy(updatedAt = System.currentTimeMillis(), state = newState)
                        settingsVm.saveHistory(updated)
                    }
                },
                onFinish = { winnerIdx, finalState ->
                    val idx = historyState.value.indexOfFirst { it.id == activeMatchId.value }
                    if (idx >= 0) {
                        val updated = historyState.value.toMutableList()
                        // Finishing uses the same id lookup as a state change. It sets ongoing to
                        // false, stores winnerIdx as winnerPlayerId and keeps the final state. An
                        // id that is not in history writes nothing.
                        updated[idx] = updated[idx].copy(
                            updatedAt = System.currentTimeMillis(),
                            ongoing = false,
                            winnerPlayerId = winnerIdx,
                            state = finalState,
                        )
                        settingsVm.saveHistory(updated)
                    }
                },
            )
        }

        // Drawn after the screen branch, so the sheet opens over whichever screen is showing.
        // Dismissing it clears the flag that the top bar's settings button sets.
        if (showSettings.value) {
            ModalBottomSheet(onDismissRequest = { showSettings.value = false }) {
                // Passes the sheet's ColumnScope receiver through to the content's invoke.
                SettingsSheetContent(theme, settingsVm).invoke(this)
            }
        }
    }
}
