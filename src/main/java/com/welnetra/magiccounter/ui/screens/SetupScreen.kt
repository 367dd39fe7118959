/*
 * Collects the settings for a new game and passes them to the caller as a name and a GameState
 * once Start is pressed. Each control writes to its own remembered state, and a keyed effect
 * resizes the player-name list whenever the count slider moves. On start, the name list is mapped
 * to new PlayerState values that share the chosen starting life, and blank text falls back to
 * defaults.
 */
package com.welnetra.magiccounter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welnetra.magiccounter.ui.state.GameState
import com.welnetra.magiccounter.ui.state.PlayerState
import com.welnetra.magiccounter.ui.state.defaultPlayerName

@Composable
fun SetupScreen(
    modifier: Modifier = Modifier,
    onStart: (String, GameState) -> Unit,
) {
    // Defaults to four players at 40 life, and the sliders below keep each value inside its range.
    var playerCount by remember { mutableIntStateOf(4) }
    var startingLife by remember { mutableIntStateOf(40) }
    var trackPoison by remember { mutableStateOf(true) }
    var trackEnergy by remember { mutableStateOf(false) }
    var trackExperience by remember { mutableStateOf(false) }
    var trackCommanderDamage by remember { mutableStateOf(true) }
    var gameName by remember { mutableStateOf("") }
    // Starts empty and is filled by the effect below after the first composition, so that
    // composition shows no name fields.
    val names = remember { mutableStateListOf<String>() }

    // Keep the list of name fields in sync with the chosen player count
    LaunchedEffect(playerCount) {
        // Appends defaults by position, so growing from 4 to 6 adds defaultPlayerName(4) and
        // defaultPlayerName(5) and keeps the names already typed in the first four fields.
        while (names.size < playerCount) {
            names.add(defaultPlayerName(names.size))
        }
        // Trims from the end, so dropping from 6 to 3 discards the last three entries along with
        // any text typed into them.
        while (names.size > playerCount) {
            names.removeLast()
        }
    }

    Column(
        modifier = modifier
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text("Starting life: $startingLife")
        // With 19 steps the 20..60 range has 21 stops spaced (60 − 20) / 20 = 2 apart, so life
        // moves through 20, 22, … 60; toInt drops any fractional part of the reported value.
        Slider(
            value = startingLife.toFloat(),
            onValueChange = { startingLife = it.toInt() },
            valueRange = 20f..60f,
            steps = 19
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Players: $playerCount")
        }
        // Five steps over 2..8 give seven stops one apart, one for each count from 2 to 8, and
        // each change re-keys the effect above.
        Slider(
            value = playerCount.toFloat(),
            onValueChange = { playerCount = it.toInt() },
            valueRange = 2f..8f,
            steps = 5
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = trackCommanderDamage, onCheckedChange = { trackCommanderDamage = it })
            Text("Track commander damage")
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = trackPoison, onCheckedChange = { trackPoison = it })
            Text("Track poison")
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = trackEnergy, onCheckedChange = { trackEnergy = it })
            Text("Track energy")
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = trackExperience, onCheckedChange = { trackExperience = it })
            Text("Track experience")
        }
        OutlinedTextField(
            value = gameName,
            onValueChange = { gameName = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Game name") }
        )
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each field writes back by index, so this list holds both the text on screen and the
            // names used at start.
            names.forEachIndexed { index, name ->
                OutlinedTextField(
                    value = name,
                    onValueChange = { names[index] = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Player ${index + 1} name") }
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // Builds players in list order, with the index as the first argument. Blank names fall
        // back to defaultPlayerName(i), every player gets startingLife, the next three counters
        // start at zero and the map starts empty. A blank game name becomes "Game " followed by
        // the current epoch milliseconds.
        Button(onClick = {
            val players = names.mapIndexed { i, name ->
                PlayerState(
                    i,
                    name.ifBlank { defaultPlayerName(i) },
                    startingLife,
                    0,
                    0,
                    0,
                    emptyMap()
                )
            }
            onStart(
                gameName.ifBlank { "Game ${System.currentTimeMillis()}" },
                GameState(
                    players = players,
                    startingLife = startingLife,
                    trackPoison = trackPoison,
                    trackEnergy = trackEnergy,
                    trackExperience = trackExperience,
                    trackCommanderDamage = trackCommanderDamage
                )
            )
        }) {
            Text("Start game")
        }
    }
}
