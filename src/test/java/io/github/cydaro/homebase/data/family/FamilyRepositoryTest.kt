/*
 * Runs FamilyRepository.refresh three times against queued replies: a family, then a 500, then a
 * 404 with reason no_family. The family is checked after the second and third calls.
 */
package io.github.cydaro.homebase.data.family

import io.github.cydaro.homebase.data.net.TestApi
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FamilyRepositoryTest {
    @get:Rule val folder = TemporaryFolder()

    /** A failed refresh keeps the family; only the no_family reason forgets it. */
    @Test
    fun onlyNoFamilyForgetsTheFamily() = runBlocking {
        val api = TestApi(folder.root)
        val families = FamilyRepository(api.create())
        api.server.enqueue(MockResponse().setBody("""{"id":7,"name":"Tan","timezone":"Asia/Kuala_Lumpur","my_member_id":3}"""))
        api.server.enqueue(MockResponse().setResponseCode(500))
        api.server.enqueue(MockResponse().setResponseCode(404).setBody("""{"reason":"no_family"}"""))

        // The first refresh loads family 7. The second meets the 500 and must leave family 7 in
        // place.
        families.refresh()
        families.refresh()
        assertEquals(7L, families.family.value?.id)
        // Only the 404 with reason no_family clears the family to null.
        families.refresh()
        assertNull(families.family.value)
    }
}
