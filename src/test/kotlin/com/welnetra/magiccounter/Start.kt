/*
 * Launches MainActivity through the Android compose rule and walks the semantics tree to print
 * every text. It then draws the window into a bitmap and saves it as a PNG, with the drawing run
 * on the UI thread.
 */
package com.welnetra.magiccounter

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app: launches MainActivity under Robolectric, prints the texts on its screen and
 * writes a picture of the window to target/app.png. Run by `mvn test -Dtest=Start`, not by the suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun printTexts(node: SemanticsNode) {
        // A node's own texts print before its children's, depth first through the unmerged tree.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it) }
        node.children.forEach(::printTexts)
    }

    @Test fun start() {
        rule.waitForIdle()
        printTexts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        rule.runOnUiThread {
            val view = rule.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative to the working directory; PNG is lossless, so the quality of
            // 100 has no effect.
            File("target/app.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
