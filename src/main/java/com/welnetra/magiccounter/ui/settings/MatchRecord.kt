package com.welnetra.magiccounter.ui.settings

import com.welnetra.magiccounter.ui.state.GameState
import kotlinx.serialization.Serializable

/**
 * One match in the history. winnerPlayerId is zero-based; state is null where the game state is
 * kept elsewhere (GameRepository).
 */
@Serializable
data class MatchRecord(
    val id: String,
    val name: String,
    val startedAtEpochMs: Long,
    val updatedAt: Long,
    val ongoing: Boolean,
    val winnerPlayerId: Int? = null,
    val state: GameState? = null,
)
