/*
 * Holds a running game as one observable map per counter, seeded from initialState and edited by
 * the player items below. The GameState handed out is always rebuilt from those maps by
 * snapshotState. Changes leave two ways: through snapshotFlow to onStateChange, and through
 * onFinish when a new death leaves at most one player above zero life.
 */
package com.welnetra.magiccounter.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import com.welnetra.magiccounter.ui.state.GameState
import com.welnetra.magiccounter.ui.state.PlayerState

/**
 * Shows one card per player. initialState is read once, when the screen enters the composition;
 * after that every applied change is handed to onStateChange as the whole game.
 */
@Composable
fun GameScreen(
    modifier: Modifier = Modifier,
    initialState: GameState,
    onExit: () -> Unit,
    onStateChange: (GameState) -> Unit,
    onFinish: (Int?, GameState) -> Unit = { _, _ -> },
) {
    val state = remember { initialState }
    // One observable map per counter, keyed by player id and filled from initialState.
    fun <T> playerMap(value: (PlayerState) -> T) = mutableStateMapOf(*state.players.map { it.id to value(it) }.toTypedArray())
    val lifeTotals = remember { playerMap { it.life } }
    val poisonTotals = remember { playerMap { it.poison } }
    val energyTotals = remember { playerMap { it.energy } }
    val experienceTotals = remember { playerMap { it.experience } }
    val commanderDamages = remember {
        // The inner maps are state maps too, so one commander's damage changing is observed by the
        // snapshot.
        playerMap<MutableMap<Int, Int>> { mutableStateMapOf<Int, Int>().apply { putAll(it.commanderDamages) } }
    }
    val eliminated = remember { playerMap { it.scooped } }
    val gameLocked = remember { mutableStateMapOf<Int, Boolean>() }
    // Reads every map, so the flow below re-runs it whenever any counter or flag changes.
    val snapshot = { snapshotState(state, lifeTotals, poisonTotals, energyTotals, experienceTotals, commanderDamages, eliminated) }

    BackHandler(onBack = onExit)
    // Emits once the changes of an event have been applied, eliminated flags included.
    LaunchedEffect(Unit) { snapshotFlow(snapshot).collect { onStateChange(it) } }

    LazyColumn(modifier) {
        playerItems(
            items = state.players,
            commanderDamages = commanderDamages,
            gameState = state,
            lifeTotals = lifeTotals,
            onProgress = { progress ->
                if (progress.nowDied && !progress.previouslyDied) {
                    val alive = state.players.filter { !isEliminated(lifeTotals[it.id] ?: state.startingLife) }
                    if (alive.size <= 1) onFinish(alive.singleOrNull()?.id, snapshot())
                }
            },
            poisonTotals = poisonTotals,
            energyTotals = energyTotals,
            experienceTotals = experienceTotals,
            eliminated = eliminated,
            gameLocked = gameLocked,
        )
    }
}
