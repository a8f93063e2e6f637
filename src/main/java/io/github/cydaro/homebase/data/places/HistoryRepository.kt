package io.github.cydaro.homebase.data.places

import io.github.cydaro.homebase.data.net.apiCall
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject

/** Loads a member's recorded history for one calendar day in a given time zone. */
class HistoryRepository @Inject constructor(private val api: PlaceApi) {
    suspend fun day(memberId: Long, date: LocalDate, zone: ZoneId): Result<HistoryDto> {
        val from = date.atStartOfDay(zone).toInstant()
        // Uses the next day's start rather than 24 hours later, so 23- and 25-hour daylight-saving
        // days are fully covered.
        val to = date.plusDays(1).atStartOfDay(zone).toInstant()
        return apiCall { api.history(memberId, from.toString(), to.toString()) }
    }
}
