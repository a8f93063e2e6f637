package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.State
import io.github.cydaro.homebase.ui.today.TodayExtrasViewModel

/** Clears a pending check-in request and runs the check-in. */
internal suspend fun checkInOnce(
    requests: NavRequests,
    extras: TodayExtrasViewModel,
    checkInAsked: State<Boolean>,
) {
    if (checkInAsked.value) {
        // Cleared before checkIn, so a repeated call sees false and does not check in twice.
        requests.checkInAsked.value = false
        extras.checkIn()
    }
}
