/*
 * Drives TodayPlanViewModel against a mock server that maps paths to canned JSON, answers unknown
 * paths with an empty items object and records every request but a GET. setUp loads the family
 * before building the view model over real list, event and money repositories on the test host's
 * database, then refreshes it. Each test waits on one of the view model's flows while collecting
 * it on the main looper, acts on what it shows and reads the next recorded request to check its
 * path and body.
 */
package io.github.cydaro.homebase.ui.today

import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.plan.EventRepository
import io.github.cydaro.homebase.data.plan.ListOutbox
import io.github.cydaro.homebase.data.plan.ListRepository
import io.github.cydaro.homebase.ui.awaitMain
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TodayPlanViewModelTest {
    private val host = TestHost()
    /**
     * Shared with the view model, and used directly by the shopping test to load list 5.
     */
    private val lists = ListRepository(
        host.api.create(), host.db.planLists(), host.db.planItems(), host.db.pendingListOps(), host.json, { 3L },
    )

    /**
     * Read from the real clock, so every canned date below is built around the day the test runs.
     */
    private val today = LocalDate.now()

    // Late today, so the event is still ahead and its bag still shows (not run in its own minute).
    private val start = today.atTime(23, 58).atZone(ZoneId.systemDefault()).toInstant()
    /**
     * One month with a single bill, Water, 4500 sen due today; both money paths answer with it.
     */
    private val month = """{"month":"${today.toString().take(7)}","starts_on":"${today.withDayOfMonth(1)}",
        "ends_on":"${today.withDayOfMonth(today.lengthOfMonth())}","set_up":true,"lines":[{"key":"c9","commitment_id":9,
        "kind":"bill","name":"Water","period":"${today.toString().take(7)}","due_on":"$today","amount_sen":4500}]}"""
    /**
     * Member 3 is me and is the due task's assignee; shopping_list_id 5 points at the list whose
     * item is served below; the event's one prepare item is still to_pack.
     */
    private val server = mapOf(
        "/api/family" to """{"id":7,"name":"Tan","timezone":"Asia/Kuala_Lumpur","my_member_id":3,"my_role":"admin",
            "shopping_list_id":5,"members":[{"id":3,"kind":"account","display_name":"Aisha Tan","colour":"#F97316","is_me":true}]}""",
        "/api/lists" to """{"lists":[{"id":6,"name":"Home"}],"due":[{"id":"t1","list_id":6,"text":"Bins out","position":1,"due_on":"$today","assignee_id":3}]}""",
        "/api/lists/5/items" to """{"items":[{"id":"s1","list_id":5,"text":"Milk","position":1}]}""",
        "/api/events" to """{"occurrences":[{"event_id":1,"occurrence":"$start","title":"Swimming","starts_at":"$start",
            "ends_at":"${start.plusSeconds(60)}","prepare":[{"uuid":"u1","kind":"bring","text":"Goggles","pack_state":"to_pack"}]}]}""",
        "/api/events/1/prepare/u1/pack" to """{"uuid":"u1","kind":"bring","text":"Goggles"}""",
        "/api/money" to month,
        "/api/money/lines" to month,
    )

    /** What the app sent that changes something: every request but a GET. */
    private val sent = LinkedBlockingQueue<RecordedRequest>()
    /**
     * Set in setUp, so each test gets a view model over its own host.
     */
    private lateinit var vm: TodayPlanViewModel

    @Before
    fun setUp() {
        host.api.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.method != "GET") sent += request
                // The query string is dropped before lookup, so a ranged events or money request
                // still finds its answer.
                return MockResponse().setBody(server[request.path!!.substringBefore('?')] ?: """{"items":[]}""")
            }
        }
        val families = FamilyRepository(host.api.create())
        val money = MoneyRepository(host.api.create(), host.db.moneyMonths(), families.family, host.json)
        // Loaded before the view model is built, so the family flow the money repository reads
        // already holds the family.
        runBlocking { families.refresh() }
        val outbox = ListOutbox(ApplicationProvider.getApplicationContext(), lists)
        vm = TodayPlanViewModel(lists, families, outbox, EventRepository(host.api.create(), host.db.eventOccurrences(), host.json), money)
        // Starts the loads whose results the tests then wait for on the view model's flows.
        vm.refresh()
    }

    @After fun close() = host.close()

    /** Today's due task is on the plan card, and ticking it sends it done. */
    @Test
    fun planRowTickIsSent() {
        // Collecting is needed because the flows only fill while watched; single also checks that
        // just one task is due.
        val row = vm.rows.awaitOnMain { it.isNotEmpty() }.single()
        assertEquals("Bins out", row.text)

        // Ticking sends an op for the task's list 6 carrying its id t1, after which the task
        // leaves the plan.
        vm.tick(row)
        val request = nextSent()
        assertEquals("/api/lists/6/ops", request.path)
        assertTrue(request.body.readUtf8().contains("t1"))
        vm.rows.awaitOnMain { it.isEmpty() }
    }

    /** The next event's pack chip is ticked through the event's prepare endpoint. */
    @Test
    fun packChipIsSent() {
        val events = vm.events.awaitOnMain { it.isNotEmpty() }
        // Picks the next item from the loaded events alone; Swimming is the only event, so it is
        // expected to be the one picked.
        val next = TodayNext.pick(events, emptyList(), LocalTime.MIN)!!
        val chip = next.chips.single()
        // Unpacked because the served pack_state is to_pack.
        assertEquals(PackChip("u1", "Goggles", false), chip)

        // The body names the occurrence by its start time, so the server knows which repeat was
        // packed.
        vm.pack(next, chip, true) {}
        val request = nextSent()
        assertEquals("/api/events/1/prepare/u1/pack", request.path)
        assertEquals("""{"occurrence":"$start","packed":true}""", request.body.readUtf8())
    }

    /** The family's shopping list feeds the shopping card, and ticking an item sends it. */
    @Test
    fun shoppingTickIsSent() {
        // List 5 is refreshed directly; setUp's refresh alone is not relied on to load its items.
        runBlocking { lists.refresh(5L) }
        val shop = vm.shopping.awaitOnMain { it.open > 0 }
        assertEquals(listOf("Milk"), shop.rows.map { it.text })

        vm.tickShop(shop.rows.single())
        assertEquals("/api/lists/5/ops", nextSent().path)
    }

    /** A bill due today is listed, and paying it puts the line as paid. */
    @Test
    fun moneyPayIsSent() {
        val due = vm.money.awaitOnMain { it.isNotEmpty() }.single()
        assertEquals("Water", due.line.name)

        // Pays 4000 sen against the 4500 due; the body is expected to carry the amount given, not
        // the line's own amount.
        vm.payMoney(due.line, 4000, 3)
        val request = nextSent()
        assertEquals("PUT /api/money/lines", "${request.method} ${request.path}")
        val body = request.body.readUtf8()
        assertTrue(body, body.contains("\"state\":\"paid\"") && body.contains("\"amount_sen\":4000"))
    }

    /** The next request that changed something, running the main looper while it is awaited. */
    private fun nextSent(): RecordedRequest {
        // The send happens off the calling thread, so the main looper is turned until a request is
        // recorded.
        awaitMain { sent.isNotEmpty() }
        return sent.poll()
    }
}
