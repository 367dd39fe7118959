/*
 * Maps a match id to two files under filesDir/matches: id.json holds the serialized GameState and
 * id.name holds a plain-text name. init must run before save or updateName, and load returns only
 * null until it has.
 */
package com.welnetra.magiccounter.ui

import android.content.Context
import com.welnetra.magiccounter.ui.state.GameState
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File

/**
 * Keeps each match's game state as JSON in the app's files, one file per match id. Reads and
 * writes are synchronous and nothing is cached, so a restarted app reads back what was saved.
 */
object GameRepository {
    private lateinit var dir: File

    fun init(context: Context) {
        // mkdirs makes the folder on first run and leaves an existing one as it is, so calling
        // init again keeps saved matches.
        dir = File(context.filesDir, "matches").apply { mkdirs() }
    }

    // A missing or undecodable file gives null.
    fun load(id: String): GameState? =
        runCatching { Json.decodeFromString<GameState>(File(dir, "$id.json").readText()) }.getOrNull()

    /**
     * Overwrites any earlier state saved under the same id.
     */
    fun save(id: String, state: GameState) = File(dir, "$id.json").writeText(Json.encodeToString(state))

    fun updateName(id: String, name: String) = File(dir, "$id.name").writeText(name)
}
