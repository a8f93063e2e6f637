/*
 * Tests the event editor view model built from the app's modules, on an in-memory database and a
 * MockWebServer in a temporary folder. Replies are queued in the order the editor makes requests,
 * and each test drains them with takeRequest in the same order. The `done` value holds an
 * EditorDone pair. From the tests it is the count of events newly added and the count already in
 * the calendar: one new event gives (1, 0), and two with the second already present give (1, 1).
 * The report test refreshes the family first so the editor knows which names to hide.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.data.notice.NoticeReader
import io.github.cydaro.homebase.data.places.PlaceSearch
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.places.SearchHit
import io.github.cydaro.homebase.data.plan.PlanApi
import io.github.cydaro.homebase.data.plan.PrepareMemory
import io.github.cydaro.homebase.di.NetworkModule
import io.github.cydaro.homebase.di.PlanModule
import io.github.cydaro.homebase.ui.awaitMain
import kotlinx.coroutines.runBlocking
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
class EventEditorViewModelTest {
    @get:Rule val folder = TemporaryFolder()

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Lazy because a TemporaryFolder's root only exists once the rule has run, which is after
     * field initialisers and before the test body.
     */
    private val api by lazy { TestApi(folder.root) }
    private val families by lazy { FamilyRepository(api.create()) }

    /** The editor as the app's modules build it, on an in-memory database and the test server. */
    private val editor by lazy {
        // Each test gets its own in-memory database, built when `editor` is first read.
        val db = Room.inMemoryDatabaseBuilder(context, HomebaseDatabase::class.java).allowMainThreadQueries().build()
        val json = NetworkModule.provideJson()
        val plan: PlanApi = api.create()
        EventEditorViewModel(
            PlanModule.eventRepository(plan, db, json),
            families,
            PlacesRepository(api.create(), db.places()),
            PlanModule.listRepository(plan, db, json, families),
            PrepareMemory(context),
            object : PlaceSearch { override suspend fun invoke(query: String): List<SearchHit> = emptyList() },
            PlanModule.phoneCalendars(context),
            PhoneCalendarPrefs(context),
            NoticeReader(context),
        )
    }

    /** A new event goes out with its trimmed title and sorted reminders, and the editor is done. */
    @Test
    fun newEventIsSentAndTheEditorIsDone() = runBlocking {
        // A new event starts on the given day with no event id, occurrence or scope, and needs no
        // server reply.
        editor.start(null, null, null, "2026-12-20")
        // The title carries padding and the reminders come unsorted, so the body check below
        // proves both are normalised to "Swim" and [10,30].
        editor.change(editor.draft.value!!.copy(title = " Swim ", reminders = listOf(30, 10)))
        // Queued only now: this one reply answers the POST that save makes.
        api.server.enqueue(MockResponse().setBody(OCCURRENCE))

        editor.save("offline")
        awaitMain { editor.done.value != null }

        val sent = api.server.takeRequest()
        val body = sent.body.readUtf8()
        assertEquals("POST /api/events", "${sent.method} ${sent.path}")
        assertTrue(body, body.contains("\"title\":\"Swim\"") && body.contains("\"reminders\":[10,30]"))
        // One event added, none already in the calendar.
        assertEquals(EditorDone(1, 0), editor.done.value)
    }

    /** Editing one date of a repeating event names that scope and leaves its preparation alone. */
    @Test
    fun oneDateEditKeepsThePreparation() = runBlocking {
        // Opening event 5 at START with scope "one" loads its occurrences first, so that reply
        // must be queued before start.
        api.server.enqueue(MockResponse().setBody("""{"occurrences":[$OCCURRENCE]}"""))
        editor.start(5, START, "one", null)
        // The 204 answers the PATCH, and the occurrences reply after it answers a later request
        // from the editor.
        api.server.enqueue(MockResponse().setResponseCode(204))
        api.server.enqueue(MockResponse().setBody("""{"occurrences":[$OCCURRENCE]}"""))

        editor.change(editor.draft.value!!.copy(title = "Swim class"))
        editor.save("offline")
        awaitMain { editor.done.value != null }

        // Discards the load request to reach the PATCH.
        api.server.takeRequest()
        val sent = api.server.takeRequest()
        assertEquals("PATCH", sent.method)
        assertTrue(sent.path!!, sent.path!!.startsWith("/api/events/5?scope=one&occurrence="))
        // The loaded occurrence has a prepare list, and the one-date edit must not send it.
        assertFalse(sent.body.readUtf8().contains("prepare"))
    }

    /** A report hides the family's names unless they are to be included; a child reads as "Anak". */
    @Test
    fun reportHidesNamesUnlessAsked() = runBlocking {
        // Refreshing the family gives the editor the names it must hide in a report.
        api.server.enqueue(MockResponse().setBody(FAMILY))
        families.refresh()
        awaitMain { editor.members.value.isNotEmpty() }
        // The first report gets an empty 200 and the second a 500; reportNotice returns true and
        // then false accordingly.
        api.server.enqueue(MockResponse())
        api.server.enqueue(MockResponse().setResponseCode(500))

        // With names excluded, the child's display name becomes "Anak", and fromPicture gives
        // source "picture".
        assertTrue(editor.reportNotice("Aisyah Tan bawa air", includeNames = false, fromPicture = true))
        assertFalse(editor.reportNotice("Aisyah Tan bawa air", includeNames = true, fromPicture = false))

        // The first recorded request is the family refresh.
        api.server.takeRequest()
        assertEquals("""{"text":"Anak bawa air","source":"picture"}""", api.server.takeRequest().body.readUtf8())
        assertTrue(api.server.takeRequest().body.readUtf8().contains("Aisyah Tan"))
    }

    /** Several pasted events go out one by one, counting those already in the calendar. */
    @Test
    fun manyEventsCountWhatWasAlreadyThere() = runBlocking {
        editor.start(null, null, null, "2026-12-20")
        val draft = editor.draft.value!!.copy(title = "Sports day")
        api.server.enqueue(MockResponse().setBody(OCCURRENCE))
        // The same occurrence with already_in_calendar set; dropLast(1) removes the closing brace
        // so the extra field can be appended.
        api.server.enqueue(MockResponse().setBody(OCCURRENCE.dropLast(1) + ""","already_in_calendar":true}"""))

        editor.saveMany(listOf(draft, draft.copy(title = "Prize day")), "offline")
        awaitMain { editor.done.value != null }

        assertEquals(EditorDone(1, 1), editor.done.value)
    }

    /**
     * OCCURRENCE repeats weekly and carries one prepare entry, which the scoped edit test relies
     * on.
     */
    private companion object {
        const val START = "2026-12-20T01:00:00Z"
        const val OCCURRENCE = """{"event_id":5,"occurrence":"$START","title":"Swim","starts_at":"$START",""" +
            """"ends_at":"2026-12-20T02:00:00Z","repeat":{"freq":"weekly"},""" +
            """"prepare":[{"uuid":"u1","kind":"bring","text":"towel"}]}"""
        const val FAMILY = """{"id":7,"name":"Tan","timezone":"Asia/Kuala_Lumpur","my_member_id":3,"members":[""" +
            """{"id":3,"kind":"account","display_name":"Mei Tan","role":"admin","colour":"#fff","is_me":true},""" +
            """{"id":4,"kind":"profile","display_name":"Aisyah Tan","role":"child","colour":"#000"}]}"""
    }
}
