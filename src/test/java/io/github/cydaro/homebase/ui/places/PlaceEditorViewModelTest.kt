/*
 * Exercises the place editor's view model against the test host's server and places table. Its
 * search never returns hits, and its locator always reports the same position. The first test
 * renders PlaceEditorScreen with its callbacks bound to the view model, saves through taps and
 * checks the POST body. The second calls delete and search directly. MockWebServer hands out
 * queued replies in the order requests arrive, so each test queues its replies in the order the
 * view model will ask.
 */
package io.github.cydaro.homebase.ui.places

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.SavedStateHandle
import com.google.android.gms.maps.model.LatLng
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.places.Fix
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.data.places.PlaceSearch
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.places.SearchHit
import io.github.cydaro.homebase.ui.Shown
import io.github.cydaro.homebase.ui.awaitMain
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaceEditorViewModelTest {
    private val host = TestHost()
    private val api = host.api
    private val places = PlacesRepository(api.create(), host.db.places())
    /**
     * With no hits, any search must end with nothingFound set.
     */
    private val noHits = PlaceSearch { emptyList<SearchHit>() }

    /**
     * The pairs become the SavedStateHandle's initial entries, and passing "id" opens an existing
     * place. The trailing lambda supplies the position a new place starts at, whose 3.1 the first
     * test reads back as lat.
     */
    private fun editor(vararg args: Pair<String, Any>) =
        PlaceEditorViewModel(places, SavedStateHandle(mapOf(*args)), noHits) { Fix(3.1, 101.6, 5f) }

    @After fun close() = host.close()

    /**
     * A new place starts at this phone's fix; made a home, the default one, and saved from the
     * editor, it is sent to the server and the editor reports it saved.
     */
    @Test
    fun aNewDefaultHomeIsSavedFromTheEditor() {
        // The POST gets this saved-place body, and whatever request follows it gets the empty
        // array.
        api.server.enqueue(MockResponse().setBody("""{"id":9,"name":"Home","kind":"home","lat":3.1,"lng":101.6,"radius_m":100,"is_default":true}"""))
        api.server.enqueue(MockResponse().setBody("[]"))
        val vm = editor()
        // lat is only filled once locating ends, so the test waits for that before reading it.
        awaitMain { !vm.state.value.locating }
        assertEquals(3.1, vm.state.value.lat!!, 0.0)
        val screen = Shown {
            val state by vm.state.collectAsState()
            PlaceEditorScreen(
                state, LatLng(3.1, 101.6), onBack = {}, onName = vm::setName, onKind = vm::setKind,
                onDefault = vm::setDefault, onLocate = vm::locateMe, onSave = vm::save, onDelete = null,
            )
        }

        // Labels are looked up from resources, so the taps follow the app's current strings.
        screen.tap(screen.activity.getString(R.string.place_kind_home))
        screen.tap(screen.activity.getString(R.string.place_default_home))
        screen.tap(screen.activity.getString(R.string.place_save))
        awaitMain { vm.state.value.saved }
        val sent = api.server.takeRequest()
        assertEquals("POST /api/places", "${sent.method} ${sent.path}")
        val body = sent.body.readUtf8()
        // Only the start and end of the body are checked, leaving the middle, with lat and lng,
        // free in how the numbers are written.
        assertTrue(body, body.startsWith("""{"name":"Home","kind":"home",""") && body.endsWith(""","radius_m":100,"is_default":true}"""))
    }

    /** A refused delete keeps the editor open with the server's message; a search with no hits says so. */
    @Test
    fun aRefusedDeleteShowsTheServersMessage() {
        // A 422 whose JSON carries a reason and a message; the editor is expected to show the
        // message as its error and not mark the place saved.
        api.server.enqueue(MockResponse().setResponseCode(422).setBody("""{"reason":"in_use","message":"A list uses this place"}"""))
        val vm = editor("id" to 9L)
        vm.delete()
        awaitMain { vm.state.value.error != null }
        assertEquals("A list uses this place", vm.state.value.error)
        assertEquals(false, vm.state.value.saved)

        // The search runs on the same view model after the failed delete and needs no server
        // reply.
        vm.search("nowhere")
        awaitMain { !vm.state.value.searching }
        assertTrue(vm.state.value.nothingFound)
    }
}
