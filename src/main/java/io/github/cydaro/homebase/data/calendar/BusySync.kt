package io.github.cydaro.homebase.data.calendar

import io.github.cydaro.homebase.data.net.orThrow
import io.github.cydaro.homebase.data.plan.PlanApi
import java.time.Duration
import java.time.Instant

/**
 * Mirrors the phone calendar's busy times to the server, so the family sees when this member is
 * busy: only the start and end of each event on a calendar marked busy leave the phone.
 */
class BusySync(
    private val reader: PhoneCalendarReader,
    private val prefs: PhoneCalendarPrefs,
    private val api: PlanApi,
) {
    /** The family the times are shared with; until it is known, the one last sent for. */
    @Volatile private var familyId: Long? = null

    /** Sets the family; a family other than the last one gets the times again on the next sync. */
    fun onFamily(familyId: Long) {
        this.familyId = familyId
    }

    /** Syncs for a signed-in session with a family; does nothing without either. Failures are dropped. */
    suspend fun sync(token: String?, familyId: Long?) {
        if (token == null || familyId == null) return
        onFamily(familyId)
        runCatching { sync() }
    }

    /**
     * Sends the busy times of the next [DAYS] days, none while reading the phone calendar is off.
     * Sends nothing when the times and the family are the ones sent last. Throws when the
     * request fails, and then sends again next time.
     */
    suspend fun sync() {
        val family = familyId ?: prefs.lastFamily
        val blocks = if (!prefs.enabled.value) {
            emptyList()
        } else {
            val busy = reader.calendars().filter { prefs.busy(it.id) }.map { it.id }.toSet()
            val from = Instant.now()
            reader.events(busy, from, from.plus(Duration.ofDays(DAYS)))
                .map { BusyBlockDto(it.start.toString(), it.end.toString()) }
        }
        val sent = blocks.joinToString(";") { "${it.start}/${it.end}" }
        if (sent == prefs.lastBusySent && family == prefs.lastFamily) return
        api.putBusy(BusyBody(blocks)).orThrow()
        prefs.lastBusySent = sent
        prefs.lastBusyAt = System.currentTimeMillis()
        prefs.lastFamily = family
    }

    private companion object {
        const val DAYS = 60L
    }
}
