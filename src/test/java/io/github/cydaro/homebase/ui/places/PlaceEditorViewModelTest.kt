package io.github.cydaro.homebase.ui.places

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.data.places.Fix
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.data.places.PlaceSearch
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.places.SearchHit
import io.github.cydaro.homebase.ui.idleUntil
import io.github.cydaro.homebase.ui.nodes
import io.github.cydaro.homebase.ui.tap
import io.github.cydaro.homebase.ui.theme.HomebaseTheme
import io.github.cydaro.homebase.ui.withLabel
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaceEditorViewModelTest {
    @get:Rule val folder = TemporaryFolder()

    private val api by lazy { TestApi(folder.root) }
    private val places by lazy {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), HomebaseDatabase::class.java)
            .allowMainThreadQueries().build()
        PlacesRepository(api.create(), db.places())
    }
    private val noHits = object : PlaceSearch {
        override suspend fun invoke(query: String): List<SearchHit> = emptyList()
    }

    private fun editor(vararg args: Pair<String, Any>) =
        PlaceEditorViewModel(places, SavedStateHandle(mapOf(*args)), noHits) { Fix(3.1, 101.6, 5f) }

    /**
     * A new place starts at this phone's fix; made a home, the default one, and saved from the
     * editor, it is sent to the server and the editor reports it saved.
     */
    @Test
    fun aNewDefaultHomeIsSavedFromTheEditor() {
        api.server.enqueue(MockResponse().setBody("""{"id":9,"name":"Home","kind":"home","lat":3.1,"lng":101.6,"radius_m":100,"is_default":true}"""))
        api.server.enqueue(MockResponse().setBody("[]"))
        val vm = editor()
        idleUntil { !vm.state.value.locating }
        assertEquals(3.1, vm.state.value.lat!!, 0.0)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state by vm.state.collectAsState()
            HomebaseTheme {
                PlaceEditorScreen(
                    state, LatLng(3.1, 101.6), onBack = {}, onName = vm::setName, onKind = vm::setKind,
                    onDefault = vm::setDefault, onLocate = vm::locateMe, onSave = vm::save, onDelete = null,
                )
            }
        }

        activity.nodes().withLabel(activity.getString(R.string.place_kind_home))!!.tap()
        activity.nodes().withLabel(activity.getString(R.string.place_default_home))!!.tap()
        activity.nodes().withLabel(activity.getString(R.string.place_save))!!.tap()
        idleUntil { vm.state.value.saved }
        val sent = api.server.takeRequest()
        assertEquals("POST /api/places", "${sent.method} ${sent.path}")
        val body = sent.body.readUtf8()
        assertTrue(body, body.startsWith("""{"name":"Home","kind":"home",""") && body.endsWith(""","radius_m":100,"is_default":true}"""))
    }

    /** A refused delete keeps the editor open with the server's message; a search with no hits says so. */
    @Test
    fun aRefusedDeleteShowsTheServersMessage() {
        api.server.enqueue(MockResponse().setResponseCode(422).setBody("""{"reason":"in_use","message":"A list uses this place"}"""))
        val vm = editor("id" to 9L)
        vm.delete()
        idleUntil { vm.state.value.error != null }
        assertEquals("A list uses this place", vm.state.value.error)
        assertEquals(false, vm.state.value.saved)

        vm.search("nowhere")
        idleUntil { !vm.state.value.searching }
        assertTrue(vm.state.value.nothingFound)
    }
}
