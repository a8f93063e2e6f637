/*
 * Checks what LocationUploader.flush does with the pending-point outbox when the server answers
 * 422, depending on the reason in the body. The outbox is the Room DAO from TestHost, and the
 * uploader also gets sharing settings stored in a DataStore file under the host's folder. Each
 * test queues two points, gives one reply, flushes once, and then reads the outbox back to see
 * whether the points were kept or dropped.
 */
package io.github.cydaro.homebase.data.location

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import io.github.cydaro.homebase.data.TestHost
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationUploaderTest {
    private val host = TestHost()
    private val outbox = host.db.pendingPoints()

    /**
     * Each test calls this once, so only one DataStore is opened on the sharing file per test.
     */
    private fun uploader() = LocationUploader(
        host.api.create(),
        outbox,
        DataStoreSharingSettings(PreferenceDataStoreFactory.create { File(host.folder, "sharing.preferences_pb") }),
    )

    /**
     * Points "a" and "b" are queued in time order, 1 000 then 2 000 ms, which is the order
     * oldest() returns them in.
     */
    private fun queueTwo() = runBlocking {
        outbox.add(PendingPoint("a", 3.1, 101.6, 12f, 1_000L))
        outbox.add(PendingPoint("b", 3.2, 101.7, 9f, 2_000L, speed = 0f))
    }

    @After fun close() = host.close()

    /** A 422 means the points themselves were refused: they are dropped, not sent again. */
    @Test
    fun refusedBatchIsDropped() = runBlocking {
        queueTwo()
        host.reply(422, """{"reason":"invalid_points","message":"Bad points."}""")

        assertEquals(FlushResult.Rejected, uploader().flush(BatteryInfo(80, false)))
        // oldest(10) would return both queued points if they were still there, so an empty list
        // means the whole batch was dropped.
        assertEquals(emptyList<PendingPoint>(), outbox.oldest(10))
    }

    /** no_device wins over the 422 status: the points wait for the device to be registered. */
    @Test
    fun noDeviceKeepsThePoints() = runBlocking {
        queueTwo()
        host.reply(422, """{"reason":"no_device","message":"Register first."}""")

        assertEquals(FlushResult.NoDevice, uploader().flush(BatteryInfo(80, false)))
        // Both points are still in the outbox, in their original order, ready for the next flush.
        assertEquals(listOf("a", "b"), outbox.oldest(10).map { it.id })
    }
}
