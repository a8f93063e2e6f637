/*
 * Loads a family, member locations and places from the test server in that order, then checks the
 * places view model's rows and the rendered PlacesScreen. Family and locations are refreshed
 * before the view model is built. Places come from the third queued reply. The state flow is
 * collected in a main scope until both rows appear, then that collection is cancelled.
 */
package io.github.cydaro.homebase.ui.places

import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.location.LocationsRepository
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.ui.Shown
import io.github.cydaro.homebase.ui.awaitMain
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlacesViewModelTest {
    private val host = TestHost()

    @After fun close() = host.close()

    /**
     * The places list shows each saved place with who is inside it now (a paused member is not),
     * and an adult may open a place to edit it.
     */
    @Test
    fun placesShowWhoIsThereAndAdultsMayEdit() {
        val api = host.api
        // Replies are used in the order requests arrive: the family and locations refreshes below
        // take the first two, and the places load takes the third.
        api.server.enqueue(MockResponse().setBody(FAMILY))
        api.server.enqueue(MockResponse().setBody(LOCATIONS))
        api.server.enqueue(MockResponse().setBody(PLACES))
        val families = FamilyRepository(api.create())
        val locations = LocationsRepository(api.create())
        runBlocking { families.refresh(); locations.refresh() }

        val vm = PlacesViewModel(PlacesRepository(api.create(), host.db.places()), families, locations)
        // A collector is kept on the state while the test waits, and it is cancelled once the two
        // rows have arrived.
        val watching = MainScope()
        watching.launch { vm.state.collect {} }
        awaitMain { vm.state.value.rows.size == 2 }
        watching.cancel()

        val rows = vm.state.value.rows
        assertEquals(listOf("Home", "School"), rows.map { it.place.name })
        // Home's centre is 0.0003 degrees of latitude, about 33 m, from member 1's position,
        // inside its 100 m radius. Member 2 sits exactly on School's centre but has sharing
        // paused, so School lists nobody.
        assertEquals(listOf(listOf(1L), emptyList<Long>()), rows.map { r -> r.here.map { it.id } })
        assertTrue(vm.state.value.canEdit)
        // myLat comes from the location of the member marked is_me, which is 3.1.
        assertEquals(3.1, vm.state.value.myLat!!, 0.0)

        var edited: Long? = null
        val screen = Shown { PlacesScreen(vm.state.value, onBack = {}, onAdd = {}, onEdit = { edited = it }) }
        // Only the place with someone inside it gets a content description.
        assertEquals(listOf("Ana is here now"), screen.descriptions())
        screen.tap("School")
        // Tapping a place's row passes that place's id to onEdit.
        assertEquals(2L, edited)
    }

    private companion object {
        /**
         * my_role "adult" is what makes canEdit true; member 2 carries sharing_paused.
         */
        const val FAMILY = """{"id":7,"name":"Tan","timezone":"Asia/Kuala_Lumpur","my_member_id":1,"my_role":"adult",
            "members":[{"id":1,"kind":"account","display_name":"Ana","colour":"#65A30D","is_me":true},
            {"id":2,"kind":"account","display_name":"Ben","colour":"#0EA5E9","sharing_paused":true}]}"""
        const val LOCATIONS = """[
            {"member_id":1,"lat":3.1,"lng":101.6,"accuracy":8,"recorded_at":"2026-03-10T04:00:00Z","sharing":true},
            {"member_id":2,"lat":3.2,"lng":101.7,"accuracy":8,"recorded_at":"2026-03-10T04:00:00Z","sharing":true}]"""
        /**
         * Home's lat is slightly off member 1's so that the radius test is not a trivial exact
         * match.
         */
        const val PLACES = """[
            {"id":1,"name":"Home","kind":"home","lat":3.1003,"lng":101.6,"radius_m":100,"is_default":true},
            {"id":2,"name":"School","kind":"school","lat":3.2,"lng":101.7,"radius_m":150}]"""
    }
}
