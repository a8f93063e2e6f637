/*
 * Holds a shared composable that draws a white "+" through wText.
 */
package io.github.cydaro.homebase.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.glance.text.Text

@Suppress("ktlint", "detekt")
internal object ComposableSingletonsWidgetSetWidgetsKt {
    /**
     * A val, so every caller gets the same lambda.
     */
    val plusLabel: @Composable () -> Unit =
        {
            Text("+", style = wText(18, true, Color.White))
        }
}
