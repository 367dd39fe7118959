@file:JvmName("GameStateKt")

package com.welnetra.magiccounter.ui.state

/**
 * The index is zero-based, so index 0 gives "Player 1".
 */
fun defaultPlayerName(index: Int): String = "Player ${index + 1}"
