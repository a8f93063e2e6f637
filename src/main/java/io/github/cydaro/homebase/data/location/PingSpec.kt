package io.github.cydaro.homebase.data.location

/**
 * Settings for one location ping: the location priority to request, the bound
 * on how stale an OS-cached fix may be before re-locating, and how long to wait.
 */
data class PingSpec(val priority: Int, val maxAgeMs: Long, val timeoutMs: Long)
