package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.auth.AuthRepository
import io.github.cydaro.homebase.data.backup.BackupRepository
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.ui.answer
import io.github.cydaro.homebase.ui.awaitMain
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account actions and the backup card of Settings. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    @get:Rule val folder = TemporaryFolder()

    private val api by lazy { TestApi(folder.root) }
    private val families by lazy { FamilyRepository(api.create()) }

    /** Settings for a member of [role], with the server answering "METHOD path" from [routes]. */
    private fun settings(role: MemberRole, vararg routes: Pair<String, MockResponse>): SettingsViewModel {
        api.server.answer("GET /api/backups/latest" to MockResponse().setBody("{}"), *routes)
        runBlocking { api.session.save("t1") }
        families.show(Family(7, "Tan", "Asia/Kuala_Lumpur", 3, role))
        return SettingsViewModel(AuthRepository(api.create(), api.session, "Pixel 8"), families, BackupRepository(api.create()))
    }

    /** Sign out and delete account both end this device's session. */
    @Test
    fun signOutAndDeleteEndTheSession() {
        val vm = settings(MemberRole.Adult, "POST /api/auth/logout" to MockResponse(), "DELETE /api/me" to MockResponse())

        vm.signOut()
        awaitMain { api.session.peek() == null }
        runBlocking { api.session.save("t2") }
        vm.deleteAccount()
        awaitMain { api.session.peek() == null }
    }

    /** Leaving drops the family and tells the screen; the backup's status reaches the card. */
    @Test
    fun leavingDropsTheFamilyAndBackupIsShown() {
        val vm = settings(
            MemberRole.Adult,
            "POST /api/family/leave" to MockResponse(),
            "GET /api/backups/latest" to MockResponse().setBody("""{"last_ok_at":"2026-12-15T01:00:00Z","last_run_ok":false}"""),
        )
        awaitMain { vm.state.value.backup != null }
        assertEquals(false, vm.state.value.backup?.lastRunOk)

        vm.leaveFamily()
        awaitMain { vm.state.value.left }
        assertNull(families.family.value)
    }

    /** A child is not offered Leave; a refused delete keeps the session and shows the server's words. */
    @Test
    fun childCannotLeaveAndARefusalIsShown() {
        val vm = settings(MemberRole.Child, "DELETE /api/me" to MockResponse().setResponseCode(403).setBody("""{"reason":"owner","message":"Hand the family over first"}"""))
        assertFalse(vm.state.value.canLeave)

        vm.deleteAccount()
        awaitMain { !vm.state.value.working }
        assertEquals("Hand the family over first", vm.state.value.message)
        assertTrue(vm.state.value.failed)
        assertEquals("t1", api.session.peek())
    }
}
