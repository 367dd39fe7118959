/*
 * Draws the top bar's action icons and changes shared navigation state when they are tapped. It
 * sends the user back to the history home screen or opens the settings sheet.
 */
package com.welnetra.magiccounter.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TopBarActions(
    private val screen: MutableState<Screen>,
    private val showSettings: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The history button is hidden on Home, because it only navigates to Home. On Setup or
        // Game it leaves the match, and play state already written through saveHistory remains.
        if (screen.value != Screen.Home) {
            IconButton(onClick = { screen.value = Screen.Home }) {
                Icon(Icons.Default.History, contentDescription = "History")
            }
        }
        // Only raises the flag. MainContent reads it and shows the modal sheet.
        IconButton(onClick = { showSettings.value = true }) {
            Icon(Icons.Default.Settings, contentDescription = "Settings")
        }
    }
}
