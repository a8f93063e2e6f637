package io.github.cydaro.homebase.data.update

/** Where [UpdateRepository] keeps when it last asked and what it was told. */
interface LastCheckStore {
    /** The time of the last check in epoch millis, or null before the first. */
    fun get(): Long?

    fun set(millis: Long)

    /** The manifest of the last check as JSON, or null when there was none. */
    fun lastUpdate(): String?

    fun setLastUpdate(json: String?)
}
