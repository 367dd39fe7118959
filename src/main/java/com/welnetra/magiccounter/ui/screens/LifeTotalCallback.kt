/*
 * Applies a new life total for one player, runs the elimination check for that player again and
 * reports a fresh game snapshot. The write, the check and the report must stay in this order.
 */
package com.welnetra.magiccounter.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.welnetra.magiccounter.ui.state.GameState
import com.welnetra.magiccounter.ui.state.PlayerState

private class LifeTotalCallback(
    private val gameLocked: SnapshotStateMap<String, Boolean>,
    private val lifeTotals: SnapshotStateMap<Int, Int>,
    private val player: PlayerState,
    private val onProgress: ((GameState) -> Unit)?,
    private val state: GameState,
    private val eliminated: SnapshotStateMap<Int, Boolean>,
    private val commanderDamages: SnapshotStateMap<Int, Map<Int, Int>>,
    private val poisonTotals: SnapshotStateMap<Int, Int>,
    private val energyTotals: SnapshotStateMap<Int, Int>,
    private val experienceTotals: SnapshotStateMap<Int, Int>
) : (Int) -> Unit {
    override fun invoke(newVal: Int) {
        if (gameLocked["locked"] == true) return
        // Written first so that checkElimination reads the new total from lifeTotals.
        lifeTotals[player.id] = newVal
        checkElimination(lifeTotals, state, eliminated, commanderDamages, player.id)
        // Built last so the snapshot includes any change the check made to eliminated.
        onProgress?.invoke(snapshotState(state, lifeTotals, poisonTotals, energyTotals, experienceTotals, commanderDamages, eliminated))
    }
}
