package io.github.cydaro.homebase.data.location

/** How one [LocationUploader.flush] ended. */
sealed interface FlushResult {
    /** [count] points were accepted by the server and removed from the outbox. */
    data class Sent(val count: Int) : FlushResult

    /** The outbox was empty. */
    data object Nothing : FlushResult

    /** No answer, or a transient error: the points stay for the next run. */
    data object Offline : FlushResult

    /** The server took the points while sharing is paused. */
    data object Paused : FlushResult

    /** The server refused the batch with a 422; those points were dropped. */
    data object Rejected : FlushResult

    /** The session has no registered device yet; the points stay. */
    data object NoDevice : FlushResult

    /** Another device is the family's location device: the outbox was cleared and sharing turned off. */
    data object NotLocationDevice : FlushResult
}
