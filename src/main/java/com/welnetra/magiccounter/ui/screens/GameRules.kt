/*
 * Turns the game screen's per-player counter maps into rules and records. Callers own the maps and
 * pass them in, a change is reported as one GameProgressState through recordGameLogDelta, and
 * snapshotState folds the maps back into a GameState for saving. Nothing here keeps state:
 * checkElimination alone writes, and only into the eliminated map it is handed.
 */
package com.welnetra.magiccounter.ui.screens

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import com.welnetra.magiccounter.ui.state.GameState
import com.welnetra.magiccounter.ui.state.PlayerState

/** Cycles through four scheme colours, so neighbouring seats always differ. */
internal fun seatAccentColor(index: Int, colorScheme: ColorScheme): Color =
    listOf(colorScheme.primary, colorScheme.tertiary, colorScheme.secondary, colorScheme.error)[index % 4]

/**
 * Zero already counts: a life of 0 is eliminated, a life of 1 is not.
 */
internal fun isEliminated(life: Int): Boolean = life <= 0

/** The record of one change to one player's counters. */
internal data class GameProgressState(
    val playerState: PlayerState,
    val players: List<PlayerState>,
    val delta: Int,
    val oldLife: Int,
    val newLife: Int,
    val previouslyDied: Boolean,
    val nowDied: Boolean,
    val didSetLife: Boolean,
    val didSetPoison: Boolean,
    val didSetEnergy: Boolean,
    val didSetExperience: Boolean,
    val didSetCommanderDamage: Boolean,
    val commanderSourceId: Int?,
    val commanderDamageDelta: Int,
)

internal fun recordGameLogDelta(
    onProgress: (GameProgressState) -> Unit,
    playerState: PlayerState,
    players: List<PlayerState>,
    delta: Int,
    oldLife: Int,
    newLife: Int,
    previouslyDied: Boolean,
    nowDied: Boolean,
    didSetLife: Boolean = false,
    didSetPoison: Boolean = false,
    didSetEnergy: Boolean = false,
    didSetExperience: Boolean = false,
    didSetCommanderDamage: Boolean = false,
    commanderSourceId: Int? = null,
    commanderDamageDelta: Int = 0,
) = onProgress(
    GameProgressState(
        playerState, players, delta, oldLife, newLife, previouslyDied, nowDied, didSetLife, didSetPoison,
        didSetEnergy, didSetExperience, didSetCommanderDamage, commanderSourceId, commanderDamageDelta,
    )
)

/** The whole game as the maps hold it; a player missing from a map keeps its starting value. */
internal fun snapshotState(
    state: GameState,
    lifeTotals: Map<Int, Int>,
    poisonTotals: Map<Int, Int>,
    energyTotals: Map<Int, Int>,
    experienceTotals: Map<Int, Int>,
    commanderDamages: Map<Int, Map<Int, Int>>,
    eliminated: Map<Int, Boolean>,
): GameState = state.copy(
    players = state.players.map {
        // toMap copies each inner commander map, so later edits to the live per-player map leave
        // this snapshot unchanged; a missing eliminated entry reads as not scooped.
        it.copy(
            life = lifeTotals[it.id] ?: state.startingLife,
            poison = poisonTotals[it.id] ?: 0,
            energy = energyTotals[it.id] ?: 0,
            experience = experienceTotals[it.id] ?: 0,
            commanderDamages = commanderDamages[it.id]?.toMap() ?: emptyMap(),
            scooped = eliminated[it.id] == true,
        )
    }
)

/** Marks the player eliminated at 0 life or below, or at 21 or more damage from one commander. */
internal fun checkElimination(
    lifeTotals: Map<Int, Int>,
    state: GameState,
    eliminated: MutableMap<Int, Boolean>,
    commanderDamages: Map<Int, Map<Int, Int>>,
    playerId: Int,
) {
    val life = lifeTotals[playerId] ?: state.startingLife
    // Each commander is counted apart, so 20 from one source and 20 from another do not eliminate,
    // while 21 from one does. A player absent from lifeTotals is judged at startingLife, and the
    // flag is only ever set here, never cleared.
    if (isEliminated(life) || commanderDamages[playerId].orEmpty().values.any { it >= 21 }) {
        eliminated[playerId] = true
    }
}
