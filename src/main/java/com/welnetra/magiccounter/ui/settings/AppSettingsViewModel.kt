package com.welnetra.magiccounter.ui.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppSettingsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Upstream stays collected for 5 seconds after the last subscriber leaves, so a quick
     * resubscribe does not restart the read; System shows until the first value.
     */
    val themeMode: StateFlow<ThemeMode> =
        AppSettingsRepository.themeMode(application)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ThemeMode.System)

    val matchHistory: StateFlow<List<MatchRecord>> =
        AppSettingsRepository.readMatchHistory(application)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun setTheme(mode: ThemeMode) {
        viewModelScope.launch { AppSettingsRepository.setThemeMode(getApplication(), mode) }
    }

    /**
     * Replaces the whole stored list.
     */
    fun saveHistory(history: List<MatchRecord>) {
        viewModelScope.launch { AppSettingsRepository.writeMatchHistory(getApplication(), history) }
    }
}
