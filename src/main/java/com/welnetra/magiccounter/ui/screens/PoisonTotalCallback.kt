/*
 * Stores a new poison count for one player and reports a rebuilt game snapshot through onProgress
 * if one was given.
 */
package com.welnetra.magiccounter.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.welnetra.magiccounter.ui.state.GameState
import com.welnetra.magiccounter.ui.state.PlayerState

private class PoisonTotalCallback(
    private val gameLocked: SnapshotStateMap<String, Boolean>,
    private val poisonTotals: SnapshotStateMap<Int, Int>,
    private val player: PlayerState,
    private val onProgress: ((GameState) -> Unit)?,
    private val state: GameState,
    private val lifeTotals: SnapshotStateMap<Int, Int>,
    private val energyTotals: SnapshotStateMap<Int, Int>,
    private val experienceTotals: SnapshotStateMap<Int, Int>,
    private val commanderDamages: SnapshotStateMap<Int, Map<Int, Int>>,
    private val eliminated: SnapshotStateMap<Int, Boolean>
) : (Int) -> Unit {
    override fun invoke(newVal: Int) {
        // Returns early while gameLocked holds true under "locked", so a locked game ignores
        // poison changes.
        if (gameLocked["locked"] == true) return
        // No elimination check follows this write; only the snapshot is refreshed.
        poisonTotals[player.id] = newVal
        onProgress?.invoke(snapshotState(state, lifeTotals, poisonTotals, energyTotals, experienceTotals, commanderDamages, eliminated))
    }
}
