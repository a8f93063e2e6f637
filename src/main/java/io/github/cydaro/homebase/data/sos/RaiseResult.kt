package io.github.cydaro.homebase.data.sos

/** How [SosRepository.raise] left the alert. */
sealed interface RaiseResult {
    /** Delivered: the hub knows it as [id]. */
    data class Sent(val id: Long) : RaiseResult

    /** Not delivered yet; it waits in the outbox for the next flush. */
    data object Queued : RaiseResult

    /** The hub answered with a 4xx; the alert was dropped. */
    data object Refused : RaiseResult
}
