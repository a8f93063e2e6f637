package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberRole

/** Gate for the holiday state prompt: admins and adults who haven't set their holiday state yet. */
object HolidayStateQuestion {
    /**
     * False for a null member, for roles other than Admin or Adult, and once any holiday state is
     * set.
     */
    fun ask(me: Member?): Boolean =
        me != null && me.holidayState == null && (me.role == MemberRole.Admin || me.role == MemberRole.Adult)
}
