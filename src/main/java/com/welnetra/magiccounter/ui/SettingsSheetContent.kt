/*
 * Binds the settings sheet to the current theme mode and sends the user's chosen mode back to the
 * view model. The sheet is hosted in the bottom sheet column.
 */
package com.welnetra.magiccounter.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.welnetra.magiccounter.ui.settings.AppSettingsViewModel
import com.welnetra.magiccounter.ui.settings.ThemeMode

internal class SettingsSheetContent(
    private val theme: State<ThemeMode>,
    private val settingsVm: AppSettingsViewModel,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Reads theme.value at composition time, so a saved theme change shows the new selection
        // when it recomposes.
        SettingsSheet(currentMode = theme.value, onModeSelected = { settingsVm.setTheme(it) })
    }
}
