package io.github.cydaro.homebase.ui.sos

/**
 * The state of the SOS alert as sent from this screen.
 *
 * @property startedAt When the alert started, or `null` if unknown.
 * @property active The server holds the alert: it has reached the family.
 */
data class SosUiState(
    val sending: Boolean = false,
    val sent: Boolean = false,
    val active: Boolean = false,
    val queued: Boolean = false,
    val startedAt: Long? = null,
    val ending: Boolean = false,
    val ended: Boolean = false,
    val endFailed: Boolean = false,
    /** The alert was refused. */
    val refused: Boolean = false,
)
