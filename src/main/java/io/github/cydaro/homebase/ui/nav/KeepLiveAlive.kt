package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.map.LiveViewModel

/** Runs the view model's keep-live loop with its default argument. */
internal suspend fun keepLiveAlive(live: LiveViewModel) {
    // Suspends the calling coroutine until keepLive returns.
    live.keepLive()
}
