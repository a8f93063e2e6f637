package io.github.cydaro.homebase.data

import android.app.Activity
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.auth.AuthInterceptor
import io.github.cydaro.homebase.data.auth.AuthRepository
import io.github.cydaro.homebase.data.auth.CredentialManagerGoogleSignIn
import io.github.cydaro.homebase.data.auth.GoogleSignInResult
import io.github.cydaro.homebase.data.auth.KeystoreSecretBox
import io.github.cydaro.homebase.data.auth.SessionStore
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.invite.InviteRepository
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.plan.ListOp
import io.github.cydaro.homebase.data.plan.ListRepository
import io.github.cydaro.homebase.di.NetworkModule
import io.github.cydaro.homebase.stubs.server.HomebaseServer
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.create

/**
 * Two phones, each with the app's stack as its Dagger component builds it (the Keystore session,
 * the auth interceptor, the real API base URL), against the replacement server (stubs/server).
 */
@RunWith(RobolectricTestRunner::class)
class FamilyStartTest {
    @get:Rule val folder = TemporaryFolder()

    private inner class Phone(account: String) {
        val session = SessionStore(
            PreferenceDataStoreFactory.create { File(folder.newFolder(), "session.preferences_pb") },
            KeystoreSecretBox(),
        )
        private val json = NetworkModule.provideJson()
        private val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(AuthInterceptor(session)), json)
        val db: HomebaseDatabase =
            Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), HomebaseDatabase::class.java).build()
        val auth = AuthRepository(retrofit.create(), session, "Pixel 8")
        val families = FamilyRepository(retrofit.create())
        val invites = InviteRepository(retrofit.create())
        val lists = ListRepository(retrofit.create(), db.planLists(), db.planItems(), db.pendingListOps(), json, {
            families.family.value?.myMemberId
        })

        init {
            // The account picked in the Credential Manager sheet (stubs/standins).
            System.setProperty("homebase.signin.account", account)
            val activity = Robolectric.buildActivity(Activity::class.java).get()
            runBlocking {
                val google = CredentialManagerGoogleSignIn().getIdToken(activity) as GoogleSignInResult.Success
                auth.signIn(google.idToken).getOrThrow()
            }
        }
    }

    init {
        HomebaseServer.shared()
    }

    @After fun forgetAccount() {
        System.clearProperty("homebase.signin.account")
    }

    /** A parent signs in and starts a family, a second parent joins by invite, and both share a list. */
    @Test
    fun signInStartAFamilyInviteAndShareAList() = runBlocking {
        val mum = Phone("mum@tan.example")
        val family = mum.families.create("Tan").getOrThrow()
        val code = mum.invites.create(MemberRole.Adult, null).getOrThrow().code

        val dad = Phone("dad@tan.example")
        val joined = dad.invites.accept(code).getOrThrow()
        dad.families.refresh()
        val listId = mum.lists.createList("Groceries", "🛒").getOrThrow()
        dad.lists.change(listId, ListOp.Add("milk-1", "Milk", 1.0))
        dad.lists.flush()
        mum.lists.refresh(listId)

        assertEquals(family.id, joined.id)
        assertEquals(listOf("Mum", "Dad"), joined.members.map { it.displayName })
        assertEquals(listOf("Milk"), mum.lists.items(listId).first().map { it.text })
        mum.db.close()
        dad.db.close()
    }
}
