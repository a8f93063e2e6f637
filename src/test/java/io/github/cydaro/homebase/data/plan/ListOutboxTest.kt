/*
 * Checks how ListRepository journals list ops in pendingListOps and sends them to the server,
 * either through ListOutbox or by a direct flush. A 500 keeps the op, which is sent again with the
 * same body, while a 404 drops it and clears the list's items locally. The tests read progress
 * from the server's recorded requests, pendingCount and the items flow.
 */
package io.github.cydaro.homebase.data.plan

import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.TestHost
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListOutboxTest {
    private val host = TestHost()
    private val lists = ListRepository(
        host.api.create(), host.db.planLists(), host.db.planItems(), host.db.pendingListOps(), host.json, { 7L },
    )

    @After fun close() = host.close()

    /** A 5xx keeps the op journalled; the outbox sends the same op again until it goes through. */
    @Test
    fun failedSendIsRetried() = runBlocking {
        // Replies in order: a 500 for the first send, the items for the retry, and an empty list
        // set for a later request.
        host.reply(500, "")
        host.reply(200, """{"items":[{"id":"milk","list_id":1,"text":"Milk","position":1.0,"created_by":7}]}""")
        host.reply(200, """{"lists":[]}""")

        // submit returns before anything is sent, so the test waits on the server's recorded
        // requests with timeouts.
        ListOutbox(ApplicationProvider.getApplicationContext(), lists).submit(1, ListOp.Add("milk", "Milk", 1.0))

        val first = host.api.server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8()
        // The longer wait leaves room for the outbox to wait before retrying.
        val again = host.api.server.takeRequest(20, TimeUnit.SECONDS)!!
        assertEquals("/api/lists/1/ops", again.path)
        assertEquals(first, again.body.readUtf8())
        // Polls every 50 ms, for up to 10 s, until the journal is empty after the successful
        // retry.
        withTimeout(10_000) { while (lists.pendingCount() > 0) delay(50) }
        assertEquals(listOf("Milk"), lists.items(1).first().map { it.text })
    }

    /** A 404 refuses the batch for good: the op is dropped and the list forgotten locally. */
    @Test
    fun goneListIsForgotten() = runBlocking {
        // change only journals the op; nothing reaches the server until flush.
        lists.change(1, ListOp.Add("milk", "Milk", 1.0))
        host.reply(404, """{"reason":"not_found","message":"No such list."}""")

        lists.flush()

        assertEquals(0, lists.pendingCount())
        assertEquals(emptyList<ListItemEntity>(), lists.items(1).first())
    }
}
