package io.github.cydaro.homebase.location

/** One activity-recognition registration and whether it is active. */
class TransitionWatch(private val register: () -> Boolean) {
    private var on = false

    /** Registers unless already registered; a failed registration is retried on the next call. */
    fun ensure() {
        if (!on) on = register()
    }

    /**
     * Only forgets the registration, so the next ensure registers again.
     */
    fun reset() {
        on = false
    }
}
