/*
 * Wraps the repository's occurrences query as a plain two-date function, so code that expects a
 * (start, end) function can be handed the repository.
 */
package io.github.cydaro.homebase

import io.github.cydaro.homebase.data.plan.EventRepository
import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

private class OccurrencesReference(
    private val receiver: EventRepository,
) : (LocalDate, LocalDate) -> Flow<List<Occurrence>> {
    /**
     * Both dates pass through unchanged and in the same order.
     */
    override fun invoke(start: LocalDate, end: LocalDate): Flow<List<Occurrence>> =
        receiver.occurrences(start, end)
}
