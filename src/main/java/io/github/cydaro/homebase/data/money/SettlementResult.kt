package io.github.cydaro.homebase.data.money

/** Runs the settlement call and returns the resulting month. */
class SettlementResult(private val call: suspend () -> MoneyMonth) {
    /**
     * Each invocation runs the call again; nothing is cached.
     */
    suspend operator fun invoke() = call()
}
