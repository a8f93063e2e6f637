package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.ui.Shown
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemberActionsTest {
    private val kid = Member(4, MemberKind.Account, "Adam", MemberRole.Child, "#0EA5E9")

    private fun actions(member: Member, myRole: MemberRole) = Shown { MemberActions(member, myRole, MemberActionCallbacks()) }.texts()

    /** An admin may change a child account's role, class and school, or remove it; an adult only its class and school; my own row offers my profile. */
    @Test
    fun actionsFollowTheRole() {
        assertEquals(
            listOf("Make admin", "Make adult", "Class and teacher", "Remove Adam", "Set school"),
            actions(kid, MemberRole.Admin),
        )
        assertEquals(listOf("Class and teacher", "Set school"), actions(kid, MemberRole.Adult))
        assertEquals(listOf("Edit my profile"), actions(kid.copy(isMe = true), MemberRole.Child))
    }
}
