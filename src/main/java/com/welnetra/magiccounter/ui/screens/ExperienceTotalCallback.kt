/*
 * Stores a new experience count for one player and passes a rebuilt game snapshot to onProgress
 * when one is set.
 */
package com.welnetra.magiccounter.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.welnetra.magiccounter.ui.state.GameState
import com.welnetra.magiccounter.ui.state.PlayerState

private class ExperienceTotalCallback(
    private val gameLocked: SnapshotStateMap<String, Boolean>,
    private val experienceTotals: SnapshotStateMap<Int, Int>,
    private val player: PlayerState,
    private val onProgress: ((GameState) -> Unit)?,
    private val state: GameState,
    private val lifeTotals: SnapshotStateMap<Int, Int>,
    private val poisonTotals: SnapshotStateMap<Int, Int>,
    private val energyTotals: SnapshotStateMap<Int, Int>,
    private val commanderDamages: SnapshotStateMap<Int, Map<Int, Int>>,
    private val eliminated: SnapshotStateMap<Int, Boolean>
) : (Int) -> Unit {
    override fun invoke(newVal: Int) {
        // With the lock set, the call is dropped and no snapshot is sent.
        if (gameLocked["locked"] == true) return
        // Overwrites any previous value; negative or zero values are kept as passed in.
        experienceTotals[player.id] = newVal
        onProgress?.invoke(snapshotState(state, lifeTotals, poisonTotals, energyTotals, experienceTotals, commanderDamages, eliminated))
    }
}
