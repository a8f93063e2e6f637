package io.github.cydaro.homebase.ui.settings

import android.content.Context

import io.github.cydaro.homebase.ui.widget.HomebaseWidget

/** Refreshes the home-screen widget after a language switch. */
suspend fun refreshLanguageWidget(app: Context) {
    // Suspends, so it must run from a coroutine.
    HomebaseWidget.refresh(app)
}
