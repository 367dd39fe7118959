/*
 * Builds the app's top app bar with a fixed title. It passes the shared screen and settings state
 * through to the action icons.
 */
package com.welnetra.magiccounter.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TopBarContent(
    private val screen: MutableState<Screen>,
    private val showSettings: MutableState<Boolean>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = { Text("Magic Counter") },
            actions = { TopBarActions(screen, showSettings).invoke(this) },
        )
    }
}
