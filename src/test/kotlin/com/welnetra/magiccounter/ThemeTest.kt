/*
 * Checks the dark choice by sampling a pixel of the drawn window rather than reading any setting.
 * The window is light by default, dark at once after picking Dark in Settings, and still dark
 * after a fresh launch.
 */
package com.welnetra.magiccounter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics make drawing produce real pixels, which the brightness check needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemeTest : AppTestBase() {
    /** The brightness (0-255) of the window's background, drawn as the user sees it. */
    private fun backgroundBrightness(): Int {
        rule.waitForIdle()
        // The scenario is private to the base class, so the resumed activity is found through the
        // lifecycle monitor.
        val activity: Activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Samples the middle of the window 20 pixels above its bottom edge; a pixel of 250, 250,
        // 240 gives 740 / 3 = 246.
        val pixel = bitmap.getPixel(view.width / 2, view.height - 20)
        return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3
    }

    @Test fun darkChoiceAppliesAtOnceAndAfterRestart() {
        launch()
        assertTrue(backgroundBrightness() > 128)
        startMatch()
        rule.onNodeWithContentDescription("Settings").performClick()
        text("Dark").performClick()
        rule.waitUntil(5_000) { backgroundBrightness() < 128 }
        launch()
        rule.waitUntil(5_000) { backgroundBrightness() < 128 }
    }
}
