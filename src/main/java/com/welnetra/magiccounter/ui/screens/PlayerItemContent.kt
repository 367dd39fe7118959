/*
 * Builds the lazy-list rows of a game screen, one card per player, whose callbacks read and write
 * per-player totals held in caller-owned snapshot maps keyed by player id. Each counter change
 * reads the stored old value, falling back to the starting life or zero, and computes a delta. It
 * then writes the new value, reports the change through recordGameLogDelta to onProgress, and
 * marks the player in gameLocked. Life, poison and commander-damage changes also set or clear the
 * player's eliminated flag when a threshold is crossed. Dismissing the elimination resets every
 * counter for that player and clears both flags.
 */
package com.welnetra.magiccounter.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.welnetra.magiccounter.ui.state.GameState
import com.welnetra.magiccounter.ui.state.PlayerState

/** Emits one player card per entry in [items], wiring its counters to the shared game maps. */
internal fun LazyListScope.playerItems(
    items: List<PlayerState>,
    commanderDamages: SnapshotStateMap<Int, MutableMap<Int, Int>>,
    gameState: GameState,
    lifeTotals: SnapshotStateMap<Int, Int>,
    onProgress: (GameProgressState) -> Unit,
    poisonTotals: SnapshotStateMap<Int, Int>,
    energyTotals: SnapshotStateMap<Int, Int>,
    experienceTotals: SnapshotStateMap<Int, Int>,
    eliminated: SnapshotStateMap<Int, Boolean>,
    gameLocked: SnapshotStateMap<Int, Boolean>,
) {
    // The row index only picks the seat accent colour; every map lookup uses playerState.id, so a
    // card's totals follow the player's id rather than its position.
    itemsIndexed(items) { index, playerState ->
        val seatAccentColor = seatAccentColor(index, MaterialTheme.colorScheme)
        // The inner map is copied with toMap, so the card gets a read-only copy of the damage
        // taken per source. A player who has never taken commander damage gets an empty map.
        val commanderDamageTaken = commanderDamages[playerState.id]?.toMap() ?: emptyMap()
        // Opponents come from gameState.players rather than from items. With a single player this
        // list is empty, so there is no commander-damage source to pick.
        val opponentIds = gameState.players.map { it.id }.filter { it != playerState.id }
        // A player with no life entry yet shows the starting life, for example 40 if that is
        // gameState.startingLife. The callbacks below re-read the maps at call time instead of
        // capturing this value.
        val currentLife = lifeTotals[playerState.id] ?: gameState.startingLife

        // In the life and commander callbacks, gameLocked is set before the new life is written.
        // In the poison, energy and experience callbacks it is set after the log entry. Those
        // three counters log the unchanged life as both old and new.
        PlayerCard(
            playerState = playerState,
            opponentIds = opponentIds,
            life = currentLife,
            onLifeChanged = { newLife ->
                val oldLife = lifeTotals[playerState.id] ?: gameState.startingLife
                val delta = newLife - oldLife
                val previouslyDied = isEliminated(oldLife)
                gameLocked[playerState.id] = true
                lifeTotals[playerState.id] = newLife
                recordGameLogDelta(
                    onProgress = onProgress,
                    playerState = playerState,
                    players = gameState.players,
                    delta = delta,
                    oldLife = oldLife,
                    newLife = newLife,
                    previouslyDied = previouslyDied,
                    nowDied = isEliminated(newLife),
                    didSetLife = true,
                )
                if (!previouslyDied && isEliminated(newLife)) {
                    // The flag is set only on the transition into elimination, so repeated
                    // lowering of an already eliminating life leaves it as is.
                    eliminated[playerState.id] = true
                } else if (newLife > 0 && isEliminated(oldLife) && !isEliminated(newLife)) {
                    // Clearing requires newLife above zero as well as leaving elimination. A
                    // change that keeps life eliminating, or lowers it to zero, leaves the flag
                    // untouched.
                    eliminated[playerState.id] = false
                }
            },
            poisonCount = poisonTotals[playerState.id] ?: 0,
            onPoisonChanged = { newCount ->
                val life = lifeTotals[playerState.id] ?: gameState.startingLife
                val oldPoison = poisonTotals[playerState.id] ?: 0
                val delta = newCount - oldPoison
                poisonTotals[playerState.id] = newCount
                recordGameLogDelta(
                    onProgress = onProgress,
                    playerState = playerState,
                    players = gameState.players,
                    delta = delta,
                    oldLife = life,
                    newLife = life,
                    previouslyDied = isEliminated(life),
                    nowDied = isEliminated(life),
                    didSetPoison = true,
                )
                gameLocked[playerState.id] = true
                if (newCount >= 10 && oldPoison < 10) {
                    // Poison eliminates at 10 regardless of life. For example, 9 to 10 sets the
                    // flag, while 11 to 12 changes nothing because oldPoison was already at least
                    // 10.
                    eliminated[playerState.id] = true
                } else if (newCount < 10 && oldPoison >= 10) {
                    // Dropping from 10 to 9 clears the flag even if life alone would still
                    // eliminate the player.
                    eliminated[playerState.id] = false
                }
            },
            energyCount = energyTotals[playerState.id] ?: 0,
            onEnergyChanged = { newCount ->
                val life = lifeTotals[playerState.id] ?: gameState.startingLife
                val oldEnergy = energyTotals[playerState.id] ?: 0
                val delta = newCount - oldEnergy
                energyTotals[playerState.id] = newCount
                recordGameLogDelta(
                    onProgress = onProgress,
                    playerState = playerState,
                    players = gameState.players,
                    delta = delta,
                    oldLife = life,
                    newLife = life,
                    previouslyDied = isEliminated(life),
                    nowDied = isEliminated(life),
                    didSetEnergy = true,
                )
                gameLocked[playerState.id] = true
            },
            experienceCount = experienceTotals[playerState.id] ?: 0,
            onExperienceChanged = { newCount ->
                val life = lifeTotals[playerState.id] ?: gameState.startingLife
                val oldExperience = experienceTotals[playerState.id] ?: 0
                val delta = newCount - oldExperience
                experienceTotals[playerState.id] = newCount
                recordGameLogDelta(
                    onProgress = onProgress,
                    playerState = playerState,
                    players = gameState.players,
                    delta = delta,
                    oldLife = life,
                    newLife = life,
                    previouslyDied = isEliminated(life),
                    nowDied = isEliminated(life),
                    didSetExperience = true,
                )
                gameLocked[playerState.id] = true
            },
            trackPoison = gameState.trackPoison,
            trackEnergy = gameState.trackEnergy,
            trackExperience = gameState.trackExperience,
            trackCommanderDamage = gameState.trackCommanderDamage,
            commanderDamageTaken = commanderDamageTaken,
            onCommanderDamageChanged = { sourceId, newDamage ->
                val oldDamage = commanderDamages[playerState.id]?.get(sourceId) ?: 0
                val delta = newDamage - oldDamage
                val oldLife = lifeTotals[playerState.id] ?: gameState.startingLife
                val newLife = oldLife - delta
                val previouslyDied = isEliminated(oldLife)
                gameLocked[playerState.id] = true
                lifeTotals[playerState.id] = newLife
                commanderDamages
                    .computeIfAbsent(playerState.id) { mutableStateMapOf() }[sourceId] = newDamage
                recordGameLogDelta(
                    onProgress = onProgress,
                    playerState = playerState,
                    players = gameState.players,
                    delta = -delta,
                    oldLife = oldLife,
                    newLife = newLife,
                    previouslyDied = previouslyDied,
                    nowDied = isEliminated(newLife),
                    didSetCommanderDamage = true,
                    commanderSourceId = sourceId,
                    commanderDamageDelta = delta,
                )
                if (!previouslyDied && isEliminated(newLife)) {
                    // Commander damage is applied to life as well. For example, raising damage
                    // from 3 to 7 gives a delta of 4, so life goes from 40 to 36 and the log gets
                    // a life delta of -4 with commanderDamageDelta 4. Lowering damage from 7 to 5
                    // gives life back 2. The first damage from any source creates the inner map
                    // with computeIfAbsent.
                    eliminated[playerState.id] = true
                } else if (!isEliminated(newLife)) {
                    // Unlike the life callback, this branch clears the flag whenever the new life
                    // is not eliminating, whatever set the flag, including poison.
                    eliminated[playerState.id] = false
                }
            },
            rotationDegrees = 0f,
            seatAccentColor = seatAccentColor,
            isEliminated = eliminated[playerState.id] == true,
            onDismissEliminated = {
                eliminated[playerState.id] = false
                gameLocked[playerState.id] = false
                lifeTotals[playerState.id] = gameState.startingLife
                poisonTotals[playerState.id] = 0
                energyTotals[playerState.id] = 0
                experienceTotals[playerState.id] = 0
                commanderDamages[playerState.id]?.clear()
            },
        )
    }
}
