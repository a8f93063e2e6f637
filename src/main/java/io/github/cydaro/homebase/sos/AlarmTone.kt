package io.github.cydaro.homebase.sos

/**
 * The "which sound do we play" decision, with the platform calls injected. A candidate that fails
 * to open, or throws while opening, is skipped in favour of the next one.
 */
object AlarmTone {
    /** The first [candidates] entry [open] accepts, or null when every one was refused. */
    fun <T> firstPlayable(candidates: List<T?>, open: (T) -> Boolean): T? =
        candidates.filterNotNull().firstOrNull { candidate ->
            runCatching { open(candidate) }.getOrElse { false }
        }
}
