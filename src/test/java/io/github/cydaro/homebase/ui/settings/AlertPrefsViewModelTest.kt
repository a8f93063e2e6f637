package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.places.AlertPrefsRepository
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.ui.answer
import io.github.cydaro.homebase.ui.awaitMain
import io.github.cydaro.homebase.ui.routes
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlertPrefsViewModelTest {
    private val host = TestHost()

    @After fun close() = host.close()

    /** The family's alert settings load per member; a change the server refuses goes back and is reported. */
    @Test
    fun refusedChangeRollsBack() {
        host.api.server.answer(
            "GET /api/alerts/preferences" to MockResponse().setBody("""[{"watched_id":4,"on_arrive":true,"on_leave":false}]"""),
            "PUT /api/alerts/preferences" to MockResponse().setResponseCode(500),
        )
        val families = FamilyRepository(host.api.create()).apply {
            show(Family(7, "Tan", "Asia/Kuala_Lumpur", 3, members = listOf(Member(4, MemberKind.Account, "Adam", colour = "#0EA5E9"))))
        }
        val vm = AlertPrefsViewModel(AlertPrefsRepository(host.api.create()), families, PlacesRepository(host.api.create(), host.db.places()))
        awaitMain { vm.load.value == AlertsLoad.Loaded && vm.rows.value.isNotEmpty() }
        val all = vm.rows.value.single().all
        assertEquals("Adam", vm.rows.value.single().member.displayName)

        vm.set(all.copy(onLeave = true))
        awaitMain { vm.failed.value }
        assertEquals(all, vm.rows.value.single().all)
        assertEquals(listOf("GET /api/alerts/preferences", "PUT /api/alerts/preferences"), host.api.server.routes())
    }
}
