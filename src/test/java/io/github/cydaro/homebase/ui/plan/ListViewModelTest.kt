/*
 * Checks the list view model on an in-memory Room database and repositories built by PlanModule,
 * with a MockWebServer dispatcher that answers by path. The family and lists are refreshed before
 * the view model is built. The test then opens list 9, adds an item padded with spaces, waits for
 * the ops request and types a query. The ops request body is captured as it arrives. Suggestions
 * come from the lists reply.
 */
package io.github.cydaro.homebase.ui.plan

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.net.NetworkStatus
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.plan.ListOutbox
import io.github.cydaro.homebase.di.NetworkModule
import io.github.cydaro.homebase.di.PlanModule
import io.github.cydaro.homebase.ui.awaitMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListViewModelTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * The opened list shows its name, and an added item goes out trimmed, as an op of that list.
     * Typing the first word and the start of the second suggests the name they begin.
     */
    @Test
    fun addedItemIsSentTrimmed() {
        val context: Application = ApplicationProvider.getApplicationContext()
        val api = TestApi(folder.root)
        var ops = ""
        // A dispatcher answers by path, so the replies do not depend on how many requests come or
        // in what order; any other path gets an empty items body.
        api.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/api/family" -> MockResponse().setBody(
                    """{"id":7,"name":"Tan","timezone":"Asia/Kuala_Lumpur","my_member_id":3,"my_role":"admin"}""",
                )
                "/api/lists" -> MockResponse().setBody(
                    """{"lists":[{"id":9,"name":"Groceries"}],"suggestions":[{"text":"Washing powder","count":2}]}""",
                )
                "/api/lists/9/ops" -> {
                    // Written on the server's thread; awaitMain polls until it is non-empty.
                    ops = request.body.readUtf8()
                    MockResponse().setBody("""{"items":[]}""")
                }
                else -> MockResponse().setBody("""{"items":[]}""")
            }
        }
        // allowMainThreadQueries lets Room be queried on the test thread without an error.
        val db = Room.inMemoryDatabaseBuilder(context, HomebaseDatabase::class.java).allowMainThreadQueries().build()
        val families = FamilyRepository(api.create())
        val lists = PlanModule.listRepository(api.create(), db, NetworkModule.provideJson(), families)
        runBlocking { families.refresh(); lists.refresh() }
        val vm = ListViewModel(lists, families, ListOutbox(context, lists), NetworkStatus(context), PlacesRepository(api.create(), db.places()))
        // Unconfined starts the collector inside launch at once, so the state is being collected
        // before start() runs.
        val watching = CoroutineScope(Dispatchers.Unconfined)
        watching.launch { vm.state.collect {} }

        vm.start(9)
        // Sent as "  milk " and expected in the ops body as "milk".
        vm.add(NewItem("  milk "))
        awaitMain { ops.isNotEmpty() }
        // "washing po" is the whole first word and the start of the second. The only suggestion,
        // "Washing powder" with count 2, must match it even though the first letter's case
        // differs.
        vm.query("washing po")
        awaitMain { vm.state.value.suggestions.isNotEmpty() }
        watching.cancel()

        assertEquals("Groceries", vm.state.value.name)
        assertTrue(ops, ops.contains("\"text\":\"milk\""))
        assertEquals("Washing powder", vm.state.value.suggestions.single().text)
    }
}
