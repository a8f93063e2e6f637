/*
 * Drives HistoryViewModel with a fixed clock against queued mock responses. The first load must
 * request member 5's local day as a UTC range, and the picker must refuse a day outside the kept
 * window without sending a request. A failed load must clear the earlier day's points and events.
 * The loaded state is also rendered through HistoryScreen to find an event's place name.
 */
package io.github.cydaro.homebase.ui.history

import androidx.lifecycle.SavedStateHandle
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.data.places.HistoryRepository
import io.github.cydaro.homebase.ui.Shown
import io.github.cydaro.homebase.ui.awaitMain
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryViewModelTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * History opens on today's trail and stops for the member, a day past the 30 kept is refused,
     * and a failed day shows as failed with nothing of the day before.
     */
    @Test
    fun loadsTodayRefusesOldDaysAndClearsAFailedDay() {
        val api = TestApi(folder.root)
        // Responses are served in order: the first load gets DAY, and the later pick of 8 February
        // gets the 500.
        api.server.enqueue(MockResponse().setBody(DAY))
        api.server.enqueue(MockResponse().setResponseCode(500))
        // 04:00 UTC at +08:00 is 12:00 on 10 March, so today is 10 March locally.
        val clock = Clock.fixed(Instant.parse("2026-03-10T04:00:00Z"), ZoneOffset.ofHours(8))
        val vm = HistoryViewModel(HistoryRepository(api.create()), SavedStateHandle(mapOf("memberId" to 5L)), clock)

        awaitMain { !vm.state.value.loading }
        val sent = api.server.takeRequest().requestUrl!!
        assertEquals("/api/location/history", sent.encodedPath)
        // The local day of 10 March at +08:00 runs from 16:00 UTC on 9 March to 16:00 UTC on 10
        // March.
        assertEquals(
            listOf("5", "2026-03-09T16:00:00Z", "2026-03-10T16:00:00Z"),
            listOf("member", "from", "to").map { sent.queryParameter(it) },
        )
        assertEquals(2, vm.state.value.points.size)
        val ana = Member(5, MemberKind.Account, "Ana", colour = "#65A30D")
        assertTrue("School" in Shown { HistoryScreen(vm.state.value, ana, vm::canPick, vm::pick, onBack = {}) }.texts())

        // 7 February is 31 days before 10 March, as February 2026 has 28 days, so the pick is
        // refused at once: no load starts and the day stays 10 March.
        vm.pick(LocalDate.of(2026, 2, 7))
        assertFalse(vm.state.value.loading)
        assertEquals(LocalDate.of(2026, 3, 10), vm.state.value.day)

        // 8 February is exactly 30 days back, so it loads and receives the queued 500.
        vm.pick(LocalDate.of(2026, 2, 8))
        awaitMain { !vm.state.value.loading }
        assertTrue(vm.state.value.failed)
        assertTrue(vm.state.value.points.isEmpty() && vm.state.value.events.isEmpty())
    }

    private companion object {
        /**
         * Two points half an hour apart and one arrive event, all on 10 March UTC.
         */
        const val DAY = """{"points":[
            {"lat":3.1,"lng":101.6,"recorded_at":"2026-03-10T00:00:00Z"},
            {"lat":3.2,"lng":101.7,"recorded_at":"2026-03-10T00:30:00Z"}],
            "events":[{"type":"arrive","place_name":"School","occurred_at":"2026-03-10T00:31:00Z"}]}"""
    }
}
