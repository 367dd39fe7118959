/*
 * Marks one player as eliminated on request and reports a new game snapshot; the maps are shared
 * state owned by the caller.
 */
package com.welnetra.magiccounter.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.welnetra.magiccounter.ui.state.GameState
import com.welnetra.magiccounter.ui.state.PlayerState

private class EliminatedCallback(
    private val gameLocked: SnapshotStateMap<String, Boolean>,
    private val eliminated: SnapshotStateMap<Int, Boolean>,
    private val player: PlayerState,
    private val onProgress: ((GameState) -> Unit)?,
    private val state: GameState,
    private val lifeTotals: SnapshotStateMap<Int, Int>,
    private val poisonTotals: SnapshotStateMap<Int, Int>,
    private val energyTotals: SnapshotStateMap<Int, Int>,
    private val experienceTotals: SnapshotStateMap<Int, Int>,
    private val commanderDamages: SnapshotStateMap<Int, Map<Int, Int>>
) : () -> Unit {
    override fun invoke() {
        // A missing "locked" key counts as unlocked. When the game is locked, nothing changes and
        // onProgress is not called.
        if (gameLocked["locked"] == true) return
        // The flag is set directly, without checkElimination, and nothing here ever clears it.
        eliminated[player.id] = true
        onProgress?.invoke(snapshotState(state, lifeTotals, poisonTotals, energyTotals, experienceTotals, commanderDamages, eliminated))
    }
}
