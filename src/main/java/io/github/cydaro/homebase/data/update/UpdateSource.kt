package io.github.cydaro.homebase.data.update

/**
 * UpdateRepository implements this. Passing force skips its 30-minute throttle.
 */
interface UpdateSource {
    /**
     * The available update newer than the installed version, or null. A
     * throttled call returns the update found last time - null when there was
     * none - rather than hitting the network.
     *
     * Network and parse failures also return null.
     */
    suspend fun check(force: Boolean): AvailableUpdate?
}
