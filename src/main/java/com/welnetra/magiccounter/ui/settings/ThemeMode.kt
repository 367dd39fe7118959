package com.welnetra.magiccounter.ui.settings

/**
 * The app's colour mode; System follows the device's dark setting.
 */
enum class ThemeMode { System, Light, Dark }
