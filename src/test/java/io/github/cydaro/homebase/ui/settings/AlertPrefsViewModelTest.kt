/*
 * Loads alert preferences for a family put into the repository without a network call, then
 * changes two members' settings at once. The server fails only the change for member 4. That
 * member's row must return to its loaded value while member 5's saved change stays. The view model
 * must report the failure. A dispatcher answers by method and body, so the two PUTs may arrive in
 * either order.
 */
package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.places.AlertPrefsRepository
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.ui.awaitMain
import io.github.cydaro.homebase.ui.routes
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlertPrefsViewModelTest {
    private val host = TestHost()

    @After fun close() = host.close()

    /**
     * The family's alert settings load per member; a change the server refuses goes back and is
     * reported, while another member's change saved at the same time stays.
     */
    @Test
    fun refusedChangeRollsBack() {
        host.api.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.method == "GET" -> MockResponse().setBody(
                    """[{"watched_id":4,"on_arrive":true,"on_leave":false},{"watched_id":5,"on_arrive":true,"on_leave":false}]""",
                )
                // The body is read once here; any PUT naming watched_id 4 fails with 500, and
                // every other PUT succeeds with an empty 200.
                request.body.readUtf8().contains("\"watched_id\":4") -> MockResponse().setResponseCode(500)
                else -> MockResponse()
            }
        }
        // show() fills the family directly, so the only GET the server sees is for the
        // preferences.
        val families = FamilyRepository(host.api.create()).apply {
            show(Family(7, "Tan", "Asia/Kuala_Lumpur", 3, members = listOf(Member(4, MemberKind.Account, "Adam", colour = "#0EA5E9"), Member(5, MemberKind.Account, "Sara", colour = "#F43F5E"))))
        }
        val vm = AlertPrefsViewModel(AlertPrefsRepository(host.api.create()), families, PlacesRepository(host.api.create(), host.db.places()))
        awaitMain { vm.load.value == AlertsLoad.Loaded && vm.rows.value.size == 2 }
        // Rows follow the family's member order, so the first is member 4 and the second member 5.
        val (adam, sara) = vm.rows.value.map { it.all }
        assertEquals("Adam", vm.rows.value.first().member.displayName)

        vm.set(adam.copy(onLeave = true))
        vm.set(sara.copy(onLeave = true))
        // Three requests are one GET and two PUTs; waiting for the count as well as `failed`
        // ensures member 5's PUT has also been answered.
        awaitMain { vm.failed.value && host.api.server.requestCount == 3 }
        // Member 4's row is back to the loaded value while member 5 keeps onLeave = true.
        assertEquals(listOf(adam, sara.copy(onLeave = true)), vm.rows.value.map { it.all })
        assertEquals(
            listOf("GET /api/alerts/preferences", "PUT /api/alerts/preferences", "PUT /api/alerts/preferences"),
            host.api.server.routes(),
        )
    }
}
