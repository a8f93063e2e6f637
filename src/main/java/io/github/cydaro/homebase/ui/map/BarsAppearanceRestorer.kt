package io.github.cydaro.homebase.ui.map

import android.view.View

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

import io.github.cydaro.homebase.ui.theme.ThemePref

/** On dispose, sets the status bar appearance back to match the app theme. */
class BarsAppearanceRestorer(
    private val bars: WindowInsetsControllerCompat?,
    private val view: View,
) : DisposableEffectResult {
    /**
     * Dark icons are used only for a light theme. A null controller leaves the bars unchanged.
     */
    override fun dispose() { bars?.isAppearanceLightStatusBars = !ThemePref.isDark(view.context) }
}
