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
    val lifeTotals = remember { mutableStateMapOf(*state.players.map { it.id to it.life }.toTypedArray()) }
    val poisonTotals = remember { mutableStateMapOf(*state.players.map { it.id to it.poison }.toTypedArray()) }
    val energyTotals = remember { mutableStateMapOf(*state.players.map { it.id to it.energy }.toTypedArray()) }
    val experienceTotals = remember { mutableStateMapOf(*state.players.map { it.id to it.experience }.toTypedArray()) }
    val commanderDamages = remember {
        mutableStateMapOf(*state.players.map { p ->
            p.id to mutableStateMapOf<Int, Int>().apply { putAll(p.commanderDamages) }
        }.toTypedArray<Pair<Int, MutableMap<Int, Int>>>())
    }
    val eliminated = remember { mutableStateMapOf(*state.players.map { it.id to it.scooped }.toTypedArray()) }
    val gameLocked = remember { mutableStateMapOf<Int, Boolean>() }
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
