/*
 * Records the commander damage one player took from a given commander, then runs the elimination
 * check again and reports a fresh game snapshot. Every map is shared with the screen that built
 * this callback.
 */
package com.welnetra.magiccounter.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.welnetra.magiccounter.ui.state.GameState
import com.welnetra.magiccounter.ui.state.PlayerState

private class CommanderDamageCallback(
    private val gameLocked: SnapshotStateMap<String, Boolean>,
    private val commanderDamages: SnapshotStateMap<Int, Map<Int, Int>>,
    private val player: PlayerState,
    private val onProgress: ((GameState) -> Unit)?,
    private val lifeTotals: SnapshotStateMap<Int, Int>,
    private val state: GameState,
    private val eliminated: SnapshotStateMap<Int, Boolean>,
    private val poisonTotals: SnapshotStateMap<Int, Int>,
    private val energyTotals: SnapshotStateMap<Int, Int>,
    private val experienceTotals: SnapshotStateMap<Int, Int>
) : (Int, Int) -> Unit {
    override fun invoke(commanderId: Int, newVal: Int) {
        if (gameLocked["locked"] == true) return
        // The player's map is copied and a new one is written back, so the state map sees an
        // assignment at player.id. For example, {3: 5} with commanderId 4 and newVal 7 becomes {3:
        // 5, 4: 7}.
        val current = (commanderDamages[player.id] ?: emptyMap()).toMutableMap()
        current[commanderId] = newVal
        commanderDamages[player.id] = current
        checkElimination(lifeTotals, state, eliminated, commanderDamages, player.id)
        onProgress?.invoke(snapshotState(state, lifeTotals, poisonTotals, energyTotals, experienceTotals, commanderDamages, eliminated))
    }
}
