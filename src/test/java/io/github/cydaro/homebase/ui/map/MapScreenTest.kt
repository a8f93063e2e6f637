/*
 * Drives the Map tab under Robolectric against a mock web server, with the family, locations and
 * later requests each answered by a queued response. A family repository is filled first, the view
 * model then makes its own startup requests, and only after those have reached the server is the
 * Compose screen shown. The test then taps through the screen and checks three things: the request
 * sent, the intents started, and the member id handed to the history callback.
 */
package io.github.cydaro.homebase.ui.map

import android.app.Application
import android.content.Intent
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.location.Geo
import io.github.cydaro.homebase.data.location.LocationsRepository
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.ui.Shown
import io.github.cydaro.homebase.ui.awaitMain
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapScreenTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * The Map tab lists the family beneath the map, a paused member as paused and no profile;
     * tapping a member focuses them and asks for a boost, and their sheet gives the distance from
     * this phone, directions, their location to share and their history.
     */
    @Test
    fun mapFocusesAMemberAndActsOnThem() {
        val api = TestApi(folder.root)
        api.server.enqueue(MockResponse().setBody(FAMILY))
        api.server.enqueue(MockResponse().setBody(LOCATIONS))
        // The server hands out queued responses in arrival order: the family fetch, then
        // LOCATIONS, then these two empty bodies, for the view model's second startup request and
        // for the boost sent after a tap.
        repeat(2) { api.server.enqueue(MockResponse()) }
        val families = FamilyRepository(api.create())
        runBlocking { families.refresh() }
        val vm = MapViewModel(families, LocationsRepository(api.create()), api.create())
        // Three requests means the family refresh plus both of the view model's startup requests,
        // so the screen opens with locations already loaded.
        awaitMain { api.server.requestCount == 3 }
        var history: Long? = null
        val screen = Shown { MapScreen(vm, onHistory = { history = it }) }
        val activity = screen.activity

        val paused = activity.getString(R.string.map_paused)
        val family = screen.texts()
        // Cy has sharing_paused set, so the row ends with the paused label even though a location
        // arrives; Dee, of kind profile, must not be listed at all.
        assertTrue(family.toString(), family.any { it.endsWith("Cy $paused") } && family.none { "Dee" in it })
        screen.tap("Ben")
        awaitMain { api.server.requestCount == 4 }
        // Requests are taken in arrival order, so skipping the first three leaves the one sent by
        // tapping Ben.
        repeat(3) { api.server.takeRequest() }
        assertEquals("/api/location/boost", api.server.takeRequest().path)

        // Distance runs from this phone's member (Ana, id 1, at 3.1, 101.6) to Ben at 3.2, 101.7,
        // converted from metres to kilometres for the label.
        assertTrue(distanceLabel(Geo.distanceMeters(3.1, 101.6, 3.2, 101.7) / 1000) in screen.texts())
        screen.tap(activity.getString(R.string.map_directions))
        assertEquals(directionsUrl(3.2, 101.7), shadowOf(activity).nextStartedActivity.dataString)
        screen.tapTag("member_share")
        @Suppress("DEPRECATION")
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.startsWith("📍 Ben") && shared.endsWith("https://maps.google.com/?q=3.2,101.7"))
        screen.tapDescription(activity.getString(R.string.map_history))
        // The history callback gets Ben's member id.
        assertEquals(2L, history)
    }

    private companion object {
        /**
         * my_member_id 1 makes Ana this phone's member, the origin for distances.
         */
        const val FAMILY = """{"id":7,"name":"Tan","timezone":"Asia/Kuala_Lumpur","my_member_id":1,"members":[
            {"id":1,"kind":"account","display_name":"Ana Tan","colour":"#65A30D","is_me":true},
            {"id":2,"kind":"account","display_name":"Ben","colour":"#0EA5E9"},
            {"id":3,"kind":"account","display_name":"Cy","colour":"#F97316","sharing_paused":true},
            {"id":4,"kind":"profile","display_name":"Dee","colour":"#EC4899"}]}"""
        const val LOCATIONS = """[
            {"member_id":1,"lat":3.1,"lng":101.6,"accuracy":8,"recorded_at":"2026-03-10T04:00:00Z","sharing":true},
            {"member_id":2,"lat":3.2,"lng":101.7,"accuracy":8,"battery":80,"recorded_at":"2026-03-10T04:00:00Z","sharing":true},
            {"member_id":3,"lat":3.3,"lng":101.8,"accuracy":8,"recorded_at":"2026-03-10T04:00:00Z","sharing":true}]"""
    }
}
