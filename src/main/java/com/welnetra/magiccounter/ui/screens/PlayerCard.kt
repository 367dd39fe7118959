/*
 * Draws one player's card from values and callbacks alone. Every count comes in as a parameter and
 * every button reports the new total through its callback, so the caller's state decides what is
 * shown next. Each counter is a Counter row, the optional ones appear only when their track flag
 * is set, and commander damage gets one row per opponent.
 */
package com.welnetra.magiccounter.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.welnetra.magiccounter.ui.state.PlayerState
import com.welnetra.magiccounter.ui.state.defaultPlayerName

/** One player's counters, framed in the seat's accent colour. */
@Composable
fun PlayerCard(
    playerState: PlayerState,
    opponentIds: List<Int>,
    life: Int,
    onLifeChanged: (Int) -> Unit,
    poisonCount: Int,
    onPoisonChanged: (Int) -> Unit,
    energyCount: Int,
    onEnergyChanged: (Int) -> Unit,
    experienceCount: Int,
    onExperienceChanged: (Int) -> Unit,
    trackPoison: Boolean,
    trackEnergy: Boolean,
    trackExperience: Boolean,
    trackCommanderDamage: Boolean,
    commanderDamageTaken: Map<Int, Int>,
    onCommanderDamageChanged: (Int, Int) -> Unit,
    rotationDegrees: Float,
    seatAccentColor: Color,
    isEliminated: Boolean,
    onDismissEliminated: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(8.dp).rotate(rotationDegrees),
        border = BorderStroke(4.dp, seatAccentColor),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(playerState.name, color = seatAccentColor, style = MaterialTheme.typography.titleLarge)
            // Life alone may go below 0.
            Counter("life", life, onLifeChanged, MaterialTheme.typography.displayMedium, min = Int.MIN_VALUE)
            // The other counters keep min 0, so their lower button is disabled at 0.
            if (trackPoison) Counter("poison", poisonCount, onPoisonChanged)
            if (trackEnergy) Counter("energy", energyCount, onEnergyChanged)
            if (trackExperience) Counter("experience", experienceCount, onExperienceChanged)
            if (trackCommanderDamage) {
                // One row per opponent id. A source with no entry shows 0, and a change reports
                // the source id with the new total.
                opponentIds.forEach { sourceId ->
                    Counter(
                        "commander damage from ${defaultPlayerName(sourceId)}",
                        commanderDamageTaken[sourceId] ?: 0,
                        { onCommanderDamageChanged(sourceId, it) },
                    )
                }
            }
            // The row shows only while the caller marks the player eliminated. Dismiss just calls
            // back, and what it resets is left to the caller.
            if (isEliminated) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Eliminated", color = MaterialTheme.colorScheme.error)
                    Button(onClick = onDismissEliminated) { Text("Dismiss") }
                }
            }
        }
    }
}

/** A label, the value and buttons that lower and raise it by 1, each named after the counter. */
@Composable
private fun Counter(
    label: String,
    value: Int,
    onChange: (Int) -> Unit,
    style: TextStyle = MaterialTheme.typography.titleMedium,
    min: Int = 0,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Only the shown text is capitalised. The button descriptions keep the raw label, giving
        // names such as Lower life.
        Text(label.replaceFirstChar { it.uppercase() }, Modifier.weight(1f))
        // The row keeps no value of its own: it reports value - 1 and shows whatever the caller
        // passes back. Lower is disabled at min, so with the default min a 0 cannot reach -1.
        IconButton(onClick = { onChange(value - 1) }, enabled = value > min) {
            Icon(Icons.Filled.Remove, contentDescription = "Lower $label")
        }
        Text("$value", style = style)
        // Raise has no upper bound.
        IconButton(onClick = { onChange(value + 1) }) {
            Icon(Icons.Filled.Add, contentDescription = "Raise $label")
        }
    }
}
