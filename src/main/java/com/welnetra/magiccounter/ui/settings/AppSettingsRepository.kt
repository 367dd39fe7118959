/*
 * Stores the theme as an integer and the match history as one JSON string under a single key, and
 * exposes both as flows that emit again on each DataStore change. Writes go through DataStore
 * edits. updateMatchHistory reads, changes and writes inside one edit, while writeMatchHistory
 * replaces the whole string. Missing or unreadable history reads as an empty list.
 */
package com.welnetra.magiccounter.ui.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Persists the theme mode and match history in the app's DataStore
object AppSettingsRepository {
    private val THEME_MODE = intPreferencesKey("theme_mode")
    private val MATCH_HISTORY = stringPreferencesKey("match_history_json")

    fun themeMode(context: Context): Flow<ThemeMode> =
        context.dataStore.data.map {
            // A missing key or any value other than 1 or 2 falls back to System, so a stored 7
            // reads as System.
            when (it[THEME_MODE]) {
                1 -> ThemeMode.Light
                2 -> ThemeMode.Dark
                else -> ThemeMode.System
            }
        }

    suspend fun setThemeMode(context: Context, mode: ThemeMode) {
        context.dataStore.edit {
            it[THEME_MODE] =
                when (mode) {
                    ThemeMode.System -> 0
                    ThemeMode.Light -> 1
                    ThemeMode.Dark -> 2
                }
        }
    }

    fun readMatchHistory(context: Context): Flow<List<MatchRecord>> =
        context.dataStore.data.map { decodeHistory(it[MATCH_HISTORY]) }

    private fun decodeHistory(json: String?): List<MatchRecord> =
        json?.let {
            // Malformed JSON yields an empty list instead of throwing, so the history flow keeps
            // emitting.
            runCatching { Json.decodeFromString<List<MatchRecord>>(json) }.getOrDefault(emptyList())
        }
            ?: emptyList()

    suspend fun writeMatchHistory(context: Context, history: List<MatchRecord>) {
        // The caller's list replaces whatever history is stored.
        val json = Json.encodeToString(history)
        context.dataStore.edit { it[MATCH_HISTORY] = json }
    }

    /**
     * Reads, changes and writes the list in one edit, so edits made in quick succession each see
     * the one before.
     */
    suspend fun updateMatchHistory(context: Context, change: (List<MatchRecord>) -> List<MatchRecord>) {
        context.dataStore.edit { it[MATCH_HISTORY] = Json.encodeToString(change(decodeHistory(it[MATCH_HISTORY]))) }
    }
}
