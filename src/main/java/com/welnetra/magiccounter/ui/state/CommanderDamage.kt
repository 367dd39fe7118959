/*
 * Serializable record pairing a source player id with an amount of commander damage.
 */
package com.welnetra.magiccounter.ui.state

import kotlinx.serialization.Serializable

@Serializable
data class CommanderDamage(
    val fromPlayerId: Int,
    val damage: Int,
)
