/*
 * Serializable snapshot of a game: its players, starting life and flags for which counters are
 * tracked.
 */
package com.welnetra.magiccounter.ui.state

import kotlinx.serialization.Serializable

@Serializable
data class GameState(
    val players: List<PlayerState>,
    val startingLife: Int,
    val trackPoison: Boolean,
    val trackEnergy: Boolean,
    val trackExperience: Boolean,
    val trackCommanderDamage: Boolean,
)

/**
 * Turns a zero-based index into a one-based label, so index 0 gives "Player 1".
 */
fun defaultPlayerName(index: Int): String = "Player ${index + 1}"
