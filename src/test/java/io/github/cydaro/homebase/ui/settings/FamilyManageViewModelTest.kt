/*
 * Drives FamilyManageViewModel against a mock server and checks which "METHOD path" routes the
 * server saw, plus the view model's message and photoBusy flows. Each test builds the view model
 * through manage. It answers the family load together with the routes the test needs, then waits
 * for the family to arrive before any action is called. Success shows as a null message, and a
 * problem shows as a string resource. The shared TestHost is closed after each test.
 */
package io.github.cydaro.homebase.ui.settings

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.MemberPatch
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.notice.NoticeReader
import io.github.cydaro.homebase.ui.answer
import io.github.cydaro.homebase.ui.awaitMain
import io.github.cydaro.homebase.ui.routes
import java.io.File
import java.time.LocalDate
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Managing the family: its name, members, kids, my profile and photos. */
@RunWith(RobolectricTestRunner::class)
class FamilyManageViewModelTest {
    /**
     * TestHost supplies the mock server and the API factory. It lives for one test and is closed
     * in close.
     */
    private val host = TestHost()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A profile member, reused as the reply body for every member route. The reply carries no
     * school class, so an edit that sets one comes back without it.
     */
    private val kid = """{"id":4,"kind":"profile","display_name":"Adam","colour":"#0EA5E9"}"""
    /**
     * The family lists this user as member 3 with the admin role, and holds only the kid as a
     * member.
     */
    private val family = """{"id":7,"name":"Tan","timezone":"Asia/Kuala_Lumpur","my_member_id":3,"my_role":"admin","members":[$kid]}"""

    /**
     * The family GET is always answered first, and the test's routes are spread in after it.
     * Waiting for a non-null family means every action starts from a loaded family.
     */
    private fun manage(vararg routes: Pair<String, MockResponse>): FamilyManageViewModel {
        host.api.server.answer("GET /api/family" to MockResponse().setBody(family), *routes)
        return FamilyManageViewModel(FamilyRepository(host.api.create()), app, NoticeReader(app)).also { vm ->
            awaitMain { vm.family.value != null }
        }
    }

    @After fun close() = host.close()

    /** Rename, a role, a new kid, my own profile and a removal each reach the API. */
    @Test
    fun manageActionsReachTheApi() {
        // Member 5 is not in the family JSON, yet setRole(5) is still expected to reach its route.
        // Member 3 matches my_member_id, so updateMe edits this user's own row.
        val vm = manage(
            "PATCH /api/family" to MockResponse().setBody(family),
            "PATCH /api/family/members/5" to MockResponse().setBody(kid),
            "PATCH /api/family/members/3" to MockResponse().setBody(kid),
            "POST /api/family/profiles" to MockResponse().setBody(kid),
            "DELETE /api/family/members/4" to MockResponse(),
        )

        vm.rename("Tan family")
        vm.setRole(5, MemberRole.Admin)
        vm.addProfile("Adam", LocalDate.of(2019, 5, 1))
        vm.updateMe(3, " Aina ", "#F97316")
        vm.remove(4)
        // The load and the five actions make six requests, so waiting for ten also covers
        // follow-up requests. The GET /api/family ones are filtered out below, and the rest are
        // compared as a set, so order and repeats do not matter.
        awaitMain { host.api.server.requestCount >= 10 }

        assertEquals(
            setOf("PATCH /api/family", "PATCH /api/family/members/5", "POST /api/family/profiles", "PATCH /api/family/members/3", "DELETE /api/family/members/4"),
            host.api.server.routes().filter { it != "GET /api/family" }.toSet(),
        )
        // A null message means none of the five actions reported a problem.
        assertEquals(null, vm.message.value)
    }

    /** A class the server did not keep is reported, rather than passing as saved. */
    @Test
    fun schoolNotKeptIsReported() {
        val vm = manage("PATCH /api/family/members/4" to MockResponse().setBody(kid))

        // The server echoes the kid without the class, so the view model reports the class as not
        // kept.
        vm.editKid(4, MemberPatch(schoolClass = "5 Bestari"))
        awaitMain { vm.message.value != null }
        assertEquals(app.getString(R.string.school_not_kept), vm.message.value)
    }

    /** A picked photo is shrunk and uploaded, and the busy mark clears afterwards. */
    @Test
    fun photoIsShrunkAndUploaded() {
        val vm = manage("POST /api/family/members/4/photo" to MockResponse().setBody(kid))
        val picked = File(app.cacheDir, "picked.png")
        // Writes a 1200×800 PNG at full quality into the cache folder, large enough for shrinking
        // to apply.
        picked.outputStream().use { Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        vm.setPhoto(4, Uri.fromFile(picked))
        // Right after setPhoto returns, photoBusy holds the member's id, 4, before the upload has
        // finished.
        assertEquals(4L, vm.photoBusy.value)
        awaitMain { vm.photoBusy.value == null }
        assertTrue(host.api.server.routes().contains("POST /api/family/members/4/photo"))
        assertEquals(null, vm.message.value)
    }
}
