package io.github.cydaro.homebase.data.ping

/** Result of probing the configured server. */
sealed interface ServerStatus {

    /** Server answered and speaks a compatible API version. */
    data class Connected(val apiVersion: Int) : ServerStatus

    /** Server answered but is not a compatible Home Base instance or API version. */
    data object Incompatible : ServerStatus

    /** Server could not be reached or gave no usable answer. */
    data object Unreachable : ServerStatus
}
