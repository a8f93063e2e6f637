/*
 * Runs InviteViewModel over a real InviteRepository and a TestApi in a temporary folder, with the
 * server answering fixed routes. One test creates a child invite and checks the displayed code,
 * the JSON body sent and the filled share text. The other lists two open invites, revokes one, and
 * checks that only the other remains.
 */
package io.github.cydaro.homebase.ui.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.invite.InviteRepository
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.ui.answer
import io.github.cydaro.homebase.ui.awaitMain
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Inviting a member, and the invites still open. */
@RunWith(RobolectricTestRunner::class)
class InviteViewModelTest {
    /**
     * TemporaryFolder only creates its root once the rule has run, so api is lazy and first
     * touched inside a test.
     */
    @get:Rule val folder = TemporaryFolder()

    private val api by lazy { TestApi(folder.root) }
    /**
     * The code is a fixed prefix plus the id, so each id gives a distinct code and url.
     */
    private fun invite(id: Long, role: String) =
        """{"id":$id,"code":"ABCDEFG$id","url":"https://app.example/i/ABCDEFG$id","role":"$role","expires_at":"2026-12-20T00:00:00Z"}"""

    /** A child's invite claiming a profile is created, shown as a code and shared as the invite text. */
    @Test
    fun createdInviteIsShownAndShared() {
        api.server.answer("POST /api/invitations" to MockResponse().setBody(invite(1, "child")))
        val vm = InviteViewModel(InviteRepository(api.create()))

        vm.create(MemberRole.Child, 4)
        awaitMain { vm.state.value.created != null }
        // The eight-character code "ABCDEFG1" is shown split after four characters, as
        // "ABCD-EFG1".
        assertEquals("ABCD-EFG1", vm.state.value.created?.displayCode)
        // Only one request was made, so takeRequest returns the create call. The role is sent
        // lowercased, and the profile's id goes as member_id.
        assertEquals("""{"role":"child","member_id":4}""", api.server.takeRequest().body.readUtf8())
        // shareText fills the resource template with the created invite's url.
        val text = vm.shareText(ApplicationProvider.getApplicationContext<Application>().getString(R.string.invite_share_text))
        assertEquals("Join our family on Homebase: https://app.example/i/ABCDEFG1", text)
    }

    /** The open invites are listed, and a revoked one leaves the list. */
    @Test
    fun revokedInviteLeavesTheList() {
        api.server.answer(
            "GET /api/invitations" to MockResponse().setBody("[${invite(1, "adult")},${invite(2, "child")}]"),
            "DELETE /api/invitations/1" to MockResponse(),
        )
        val vm = InviteViewModel(InviteRepository(api.create()))

        vm.loadActive()
        awaitMain { vm.state.value.active.size == 2 }
        // Revoking id 1 drops it from the list that was already loaded, leaving only id 2.
        vm.revoke(1)
        awaitMain { vm.state.value.active.size == 1 }
        assertEquals(2L, vm.state.value.active.single().id)
    }
}
