package io.github.cydaro.homebase.data.sos

/** Reason for ending an SOS; `api` is its API string. */
enum class EndReason(val api: String) {
    /**
     * Send the api string, not the enum name; they differ in case.
     */
    Safe("safe"),
    Mistake("mistake"),
    Resolved("resolved"),
}
