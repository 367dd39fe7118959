/*
 * Maps the chosen ThemeMode to Material 3's default dark or light colour scheme and wraps content
 * in it. In System mode, isSystemInDarkTheme decides which of the two is used.
 */
package com.welnetra.magiccounter.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import com.welnetra.magiccounter.ui.settings.ThemeMode

@Composable
fun MagicCounterTheme(themeMode: ThemeMode, content: @Composable () -> Unit) {
    val dark = when (themeMode) {
        ThemeMode.System -> isSystemInDarkTheme()
        ThemeMode.Light -> false
        ThemeMode.Dark -> true
    }
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme(), content = content)
}
