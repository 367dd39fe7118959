/*
 * Drives a three-screen flow (Home, Setup, Game) from local state, with theme and match history
 * coming from AppSettingsViewModel. Home lists history records, and opening one loads its
 * GameState from GameRepository by the record's id. Setup creates a new id, stores the name and
 * history entry, and saves the initial state. In Game, every state change is mirrored into local
 * state, saved under the active id, and may mark the match complete. The settings bottom sheet
 * only changes the theme, which flows back through the view model's state.
 */
package com.welnetra.magiccounter.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welnetra.magiccounter.ui.screens.GameScreen
import com.welnetra.magiccounter.ui.screens.SetupScreen
import com.welnetra.magiccounter.ui.settings.AppSettingsViewModel
import com.welnetra.magiccounter.ui.settings.MatchRecord
import com.welnetra.magiccounter.ui.settings.ThemeMode
import com.welnetra.magiccounter.ui.state.GameState
import com.welnetra.magiccounter.ui.theme.MagicCounterTheme
import java.text.DateFormat
import java.util.Date

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MagicCounterApp() {
    // Stays null until a match is started or opened. The Game branch treats null as a reason to go
    // back to Home.
    var gameState by remember { mutableStateOf<GameState?>(null) }
    var showSettings by remember { mutableStateOf(false) }
    // Key for every save and completion call. While it is null, onStateChange keeps the state
    // locally but saves nothing.
    var activeMatchId by remember { mutableStateOf<String?>(null) }
    // There is no back stack, so the back arrow always leads to Home. These values are held with
    // remember, so they reset whenever this composable leaves the composition.
    var screen by remember { mutableStateOf(Screen.Home) }

    val appSettingsVm: AppSettingsViewModel = viewModel()
    // Collecting both flows makes the theme and the Home lists recompose whenever the view model
    // emits a new value.
    val themeMode by appSettingsVm.themeMode.collectAsState()
    val history by appSettingsVm.matchHistory.collectAsState()

    // The theme wraps the whole Scaffold, so the top bar, the screens and the settings sheet all
    // follow themeMode.
    MagicCounterTheme(themeMode = themeMode) {
        Scaffold(
            topBar = {
                CenterAlignedTopAppBar(
                    title = { Text(if (screen == Screen.Game) "Magic Counter" else if (screen == Screen.Setup) "Create Match" else "Home") },
                    navigationIcon = {
                        if (screen != Screen.Home) {
                            // Leaving Game or Setup only switches the screen. gameState and
                            // activeMatchId keep their values until another match is started or
                            // opened.
                            IconButton(onClick = {
                                when (screen) {
                                    Screen.Game -> {
                                        screen = Screen.Home
                                    }
                                    Screen.Setup -> screen = Screen.Home
                                    else -> {}
                                }
                            }) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                            }
                        }
                    },
                    actions = {
                        if (screen == Screen.Game) {
                            // The settings entry appears only in Game, but showSettings itself is
                            // not tied to the current screen.
                            IconButton(onClick = { showSettings = true }) {
                                Icon(Icons.Filled.Settings, contentDescription = "Settings")
                            }
                        }
                    }
                )
            },
            content = { padding ->
                when (screen) {
                    // In onOpen, the id is set before loading, so later saves go to the opened
                    // record. If the loaded state is null, the Game branch sends the user back to
                    // Home.
                    Screen.Home -> HomeScreen(
                        modifier = Modifier.padding(padding),
                        history = history,
                        onNewMatch = { screen = Screen.Setup },
                        onOpen = { rec ->
                            activeMatchId = rec.id
                            gameState = GameRepository.load(rec.id)
                            screen = Screen.Game
                        }
                    )
                    // Each start gets a fresh random UUID, so a repeated match name never
                    // overwrites another record. The initial state is saved before the screen
                    // switch, so the record exists even if no move is made.
                    Screen.Setup -> SetupScreen(
                        modifier = Modifier.padding(padding),
                        onStart = { name, initial ->
                            val id = java.util.UUID.randomUUID().toString()
                            activeMatchId = id
                            gameState = initial
                            GameRepository.updateName(id, name)
                            appSettingsVm.addMatchToHistory(id, name)
                            GameRepository.save(id, initial)
                            screen = Screen.Game
                        }
                    )
                    Screen.Game -> {
                        // Setting screen inside run is a state write during composition. It yields
                        // null so nothing is drawn in this pass, and the write triggers a
                        // recomposition that shows Home.
                        val state = gameState ?: run {
                            // safety: if game state missing, return to home
                            screen = Screen.Home
                            null
                        }
                        if (state != null) {
                            // GameScreen receives only the starting state and reports each change
                            // through onStateChange. Mirroring changes into gameState keeps this
                            // branch's input current across recompositions.
                            GameScreen(
                                modifier = Modifier.padding(padding),
                                initialState = state,
                                onExit = { screen = Screen.Home },
                                onStateChange = { updated ->
                                    gameState = updated
                                    activeMatchId?.let { id -> GameRepository.save(id, updated) }
                                    activeMatchId?.let { id ->
                                        val gameOver = updated.players.count { it.life > 0 } <= 1
                                        // This runs on every state change while at most one player
                                        // is above 0, so markMatchComplete can be called many times
                                        // for one match.
                                        if (gameOver) {
                                            // Winner is the one player still above 0 life, as a
                                            // zero-based index. Lives [0, 5, 0] give 1, shown as
                                            // "Player 2". If every player is at 0 or below,
                                            // indexOfFirst returns -1 and takeIf turns it into
                                            // null, so no winner is recorded.
                                            val winnerId = updated.players.indexOfFirst { it.life > 0 }.takeIf { it >= 0 }
                                            appSettingsVm.markMatchComplete(id, winnerId)
                                        }
                                    }
                                }
                            )
                        }
                    }
                }

                if (showSettings) {
                    ModalBottomSheet(onDismissRequest = { showSettings = false }) {
                        // Choosing a mode only calls setTheme. The new value returns through
                        // themeMode, which moves the chip selection and re-themes the app.
                        SettingsSheet(
                            currentMode = themeMode,
                            onModeSelected = { appSettingsVm.setTheme(it) }
                        )
                    }
                }
            }
        )
    }
}

/**
 * Stateless, with one FilterChip per ThemeMode constant in declaration order. A chip is shown as
 * selected only when it equals currentMode, and its label is the enum name.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsSheet(currentMode: ThemeMode, onModeSelected: (ThemeMode) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Theme")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ThemeMode.values().forEach { mode ->
                FilterChip(
                    selected = currentMode == mode,
                    onClick = { onModeSelected(mode) },
                    label = { Text(mode.name) }
                )
            }
        }
    }
}

/**
 * Splits history by the ongoing flag into two lists, each keeping the input order. A record
 * appears in exactly one of them, and both lists open through the same onOpen callback.
 */
@Composable
fun HomeScreen(
    modifier: Modifier,
    history: List<MatchRecord>,
    onNewMatch: () -> Unit,
    onOpen: (MatchRecord) -> Unit
) {
    // Adds 16dp inside the Scaffold padding already carried by the modifier passed in.
    Column(modifier = modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Button(onClick = onNewMatch) { Text("New Match") }
        Text("Ongoing")
        history.filter { it.ongoing }.forEach { m ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column {
                    Text(m.name)
                    // startedAtEpochMs is read as milliseconds since the epoch and formatted with
                    // the default locale's date-time style.
                    Text("Started " + DateFormat.getDateTimeInstance().format(Date(m.startedAtEpochMs)))
                }
                IconButton(onClick = { onOpen(m) }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Open")
                }
            }
        }
        Text("Finished")
        history.filter { !it.ongoing }.forEach { m ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column {
                    Text(m.name)
                    // winnerPlayerId is zero-based, so 1 is shown as "Player 2". When it is null
                    // the text is empty, leaving just "Finished • ".
                    val winnerText = m.winnerPlayerId?.let { "Winner: Player ${it+1}" } ?: ""
                    Text("Finished • $winnerText")
                }
                IconButton(onClick = { onOpen(m) }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Open")
                }
            }
        }
    }
}

/**
 * Lists every entry in a single column, showing its status and start time. A winner line is added
 * only when an id is present.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HistorySheet(history: List<MatchRecord>, onOpen: (MatchRecord) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Match history")
        history.forEach { entry ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column {
                    Text(entry.name)
                    Text(
                        (if (entry.ongoing) "Ongoing" else "Finished") + " • Started " +
                            DateFormat.getDateTimeInstance().format(Date(entry.startedAtEpochMs))
                    )
                    val winnerPlayerId = entry.winnerPlayerId
                    if (winnerPlayerId != null) {
                        // Converts the zero-based id to a one-based label, so 0 is shown as
                        // "Player 1".
                        Text("Winner: Player ${winnerPlayerId + 1}")
                    }
                }
                IconButton(onClick = { onOpen(entry) }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Open")
                }
            }
        }
    }
}
