/*
 * Checks that three history edits made back to back, without waiting, all reach the stored
 * history. The result is two records with the newest first, and the first match finished with its
 * winner.
 */
package com.welnetra.magiccounter

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.welnetra.magiccounter.ui.settings.AppSettingsRepository
import com.welnetra.magiccounter.ui.settings.AppSettingsViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HistoryStoreTest : AppTestBase() {
    @Test fun quickSuccessiveEditsAreAllKept() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val vm = AppSettingsViewModel(app)
        vm.addMatchToHistory("a", "First")
        vm.addMatchToHistory("b", "Second")
        vm.markMatchComplete("a", 1)
        // Edits run their change on the caller's main looper: turn it while waiting for them.
        val stored = { runBlocking { AppSettingsRepository.readMatchHistory(app).first() } }
        // Each poll idles the main looper and reads the stored list afresh, until both records
        // exist and the older one is no longer ongoing.
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); stored().size == 2 && !stored()[1].ongoing }
        assertEquals(listOf("b" to true, "a" to false), stored().map { it.id to it.ongoing })
        assertEquals(1, stored()[1].winnerPlayerId)
    }
}
