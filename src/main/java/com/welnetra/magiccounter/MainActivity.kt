/*
 * Entry activity that sets up the match repository with the application context and then shows the
 * Compose app with edge-to-edge drawing.
 */
package com.welnetra.magiccounter

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.welnetra.magiccounter.ui.GameRepository
import com.welnetra.magiccounter.ui.MagicCounterApp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Called before setContent, so the repository is initialized before MagicCounterApp first
        // composes.
        GameRepository.init(applicationContext)
        setContent { MagicCounterApp() }
    }
}
