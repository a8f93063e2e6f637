package io.github.cydaro.homebase.sos

/** The sound the alarm service plays. */
interface AlarmSound {
    /**
     * The service wraps this in runCatching, so a throw leaves it silent.
     */
    fun start()

    /**
     * Only called from the service's silence().
     */
    fun stop()
}
