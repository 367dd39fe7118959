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

    /**
     * Puts a new ongoing match first in the stored list.
     */
    fun addMatchToHistory(id: String, name: String) {
        val now = System.currentTimeMillis()
        updateHistory { listOf(MatchRecord(id, name, now, now, true)) + it }
    }

    /**
     * Marks the match finished with that winner (zero-based; null for none).
     */
    fun markMatchComplete(id: String, winnerId: Int?) {
        updateHistory { history ->
            history.map {
                if (it.id == id) it.copy(updatedAt = System.currentTimeMillis(), ongoing = false, winnerPlayerId = winnerId) else it
            }
        }
    }

    // Each edit is queued in call order, so a change made at once after another can't undo it.
    private fun updateHistory(change: (List<MatchRecord>) -> List<MatchRecord>) {
        viewModelScope.launch { AppSettingsRepository.updateMatchHistory(getApplication(), change) }
    }
}
