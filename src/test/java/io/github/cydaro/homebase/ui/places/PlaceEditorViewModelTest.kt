package io.github.cydaro.homebase.ui.places

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.data.places.Fix
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.data.places.PlaceSearch
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.places.SearchHit
import io.github.cydaro.homebase.ui.idleUntil
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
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
     * A new place starts at this phone's fix; named, made the default home and saved at the map's
     * centre, it is sent to the server and the editor reports it saved.
     */
    @Test
    fun aNewHomeIsSavedAtTheMapCentre() {
        api.server.enqueue(MockResponse().setBody("""{"id":9,"name":"Home","kind":"home","lat":3.2,"lng":101.7,"radius_m":100,"is_default":true}"""))
        api.server.enqueue(MockResponse().setBody("[]"))
        val vm = editor()
        idleUntil { !vm.state.value.locating }
        assertEquals(3.1, vm.state.value.lat!!, 0.0)

        vm.setKind(PlaceKind.Home, "Home")
        vm.setDefault(true)
        vm.save(3.2, 101.7)
        idleUntil { vm.state.value.saved }
        val sent = api.server.takeRequest()
        assertEquals("POST /api/places", "${sent.method} ${sent.path}")
        assertEquals(
            """{"name":"Home","kind":"home","lat":3.2,"lng":101.7,"radius_m":100,"is_default":true}""",
            sent.body.readUtf8(),
        )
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
