/*
 * Holds one player's life, poison, energy, experience and commander damage as an immutable,
 * serializable record.
 */
package com.welnetra.magiccounter.ui.state

import kotlinx.serialization.Serializable

/**
 * The default on scooped lets encoded data without that field still decode, as false.
 */
@Serializable
data class PlayerState(
    val id: Int,
    val name: String,
    val life: Int,
    val poison: Int,
    val energy: Int,
    val experience: Int,
    val commanderDamages: Map<Int, Int>,
    val scooped: Boolean = false
)
