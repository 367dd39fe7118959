package com.welnetra.magiccounter.ui

/**
 * MainContent picks its content from this value. Game requires gameState to be non-null.
 */
internal enum class Screen { Home, Setup, Game }
