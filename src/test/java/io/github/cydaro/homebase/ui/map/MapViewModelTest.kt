package io.github.cydaro.homebase.ui.map

import android.app.Application
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.location.LocationsRepository
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.ui.idleUntil
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapViewModelTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * The map joins the roster with the fixes, leaves profiles off, boosts once it has them, and
     * boosts again when a member is selected.
     */
    @Test
    fun rowsJoinTheRosterWithTheFixesAndSelectingBoosts() {
        val api = TestApi(folder.root)
        api.server.enqueue(MockResponse().setBody(FAMILY))
        api.server.enqueue(MockResponse().setBody(LOCATIONS))
        repeat(2) { api.server.enqueue(MockResponse()) }
        val families = FamilyRepository(api.create())
        runBlocking { families.refresh() }

        val vm = MapViewModel(families, LocationsRepository(api.create()), api.create())
        idleUntil { api.server.requestCount == 3 && vm.rows.value.any { it.location != null } }
        assertEquals(listOf(1L, 2L, 3L), vm.rows.value.map { it.member.id })
        assertEquals(
            listOf(MemberStatus.Sharing, MemberStatus.Paused, MemberStatus.NotSharing),
            vm.rows.value.map { it.status },
        )
        assertEquals(listOf(true, false, false), vm.rows.value.map { it.onMap })

        vm.select(1)
        idleUntil { api.server.requestCount == 4 }
        val paths = List(4) { api.server.takeRequest().let { r -> "${r.method} ${r.path}" } }
        assertEquals(
            listOf("GET /api/family", "GET /api/locations", "POST /api/location/boost", "POST /api/location/boost"),
            paths,
        )
        assertEquals(1L, vm.selected.value)
    }

    private companion object {
        const val FAMILY = """{"id":7,"name":"Tan","timezone":"Asia/Kuala_Lumpur","my_member_id":1,"members":[
            {"id":1,"kind":"account","display_name":"Ana Tan","colour":"#65A30D","is_me":true},
            {"id":2,"kind":"account","display_name":"Ben","colour":"#0EA5E9","sharing_paused":true},
            {"id":3,"kind":"account","display_name":"Cy","colour":"#F97316"},
            {"id":4,"kind":"profile","display_name":"Dee","colour":"#EC4899"}]}"""
        const val LOCATIONS = """[
            {"member_id":1,"lat":3.1,"lng":101.6,"accuracy":8,"recorded_at":"2026-03-10T04:00:00Z","sharing":true},
            {"member_id":2,"lat":3.2,"lng":101.7,"accuracy":8,"recorded_at":"2026-03-10T04:00:00Z","sharing":true}]"""
    }
}
