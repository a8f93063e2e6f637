/*
 * Sealed set of check-in states; only Done carries data, a label string.
 */
package io.github.cydaro.homebase.ui.today

sealed interface CheckInStatus {
    data object Idle : CheckInStatus
    data object Working : CheckInStatus
    data class Done(val label: String) : CheckInStatus
    data object Failed : CheckInStatus
}
