package io.github.cydaro.homebase.data

import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.plan.ListOp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Two phones (Phone), each with the app's stack, against the replacement server (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class FamilyStartTest {
    @get:Rule val folder = TemporaryFolder()

    @After fun forgetAccount() {
        System.clearProperty("homebase.signin.account")
    }

    /** A parent signs in and starts a family, a second parent joins by invite, and both share a list. */
    @Test
    fun signInStartAFamilyInviteAndShareAList() = runBlocking {
        val mum = Phone(folder.newFolder(), "mum@tan.example")
        val family = mum.families.create("Tan").getOrThrow()
        val code = mum.invites.create(MemberRole.Adult, null).getOrThrow().code

        val dad = Phone(folder.newFolder(), "dad@tan.example")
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
