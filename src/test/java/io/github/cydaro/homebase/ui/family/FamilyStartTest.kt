package io.github.cydaro.homebase.ui.family

import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.invite.InviteRepository
import io.github.cydaro.homebase.data.invite.PendingInvite
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.ui.awaitMain
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Creating a family, and joining one with an invite code. */
@RunWith(RobolectricTestRunner::class)
class FamilyStartTest {
    @get:Rule val folder = TemporaryFolder()

    private val api by lazy { TestApi(folder.root) }
    private val family = """{"id":7,"name":"Tan","timezone":"Asia/Kuala_Lumpur","my_member_id":3}"""

    /** The name typed goes to the server, and the screen hears the family was created. */
    @Test
    fun createsAFamily() {
        val vm = FamilySetupViewModel(FamilyRepository(api.create()))
        api.server.enqueue(MockResponse().setBody(family))

        vm.create("Tan")
        awaitMain { vm.state.value != FamilySetupUiState.Working }
        assertEquals(FamilySetupUiState.Created, vm.state.value)
        assertEquals("""{"name":"Tan"}""", api.server.takeRequest().body.readUtf8())
    }

    /** A code left by an invite link is previewed at once, and Join accepts it. */
    @Test
    fun joinsWithTheCodeOfALink() {
        val pending = PendingInvite().apply { offer("abcd-efgh") }
        api.server.enqueue(MockResponse().setBody("""{"family_name":"Tan","role":"adult"}"""))
        api.server.enqueue(MockResponse().setBody(family))

        val vm = JoinFamilyViewModel(InviteRepository(api.create()), pending)
        awaitMain { vm.state.value.preview != null }
        assertEquals("ABCD-EFGH", vm.state.value.code)
        vm.join()
        awaitMain { vm.state.value.joined }
        api.server.takeRequest()
        assertEquals("""{"code":"ABCDEFGH"}""", api.server.takeRequest().body.readUtf8())
    }
}
