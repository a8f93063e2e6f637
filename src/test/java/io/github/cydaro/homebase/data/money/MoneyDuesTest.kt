/*
 * Checks MoneyRepository.dues, which reads a month cached in Room by refresh and lists what falls
 * due in a date range. The family is a MutableStateFlow, so a test can change the member's role
 * after the month is cached and see dues react to it. Every test first serves the same March month
 * through TestHost and refreshes it before reading the first emission of dues.
 */
package io.github.cydaro.homebase.data.money

import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.MemberRole
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoneyDuesTest {
    private val host = TestHost()
    /**
     * Starts as an Adult; childSeesNoDues swaps only myRole through copy.
     */
    private val family = MutableStateFlow<Family?>(Family(1, "Tan", "Asia/Kuala_Lumpur", 7, MemberRole.Adult))
    private val money = MoneyRepository(host.api.create(), host.db.moneyMonths(), family, host.json)

    /**
     * Traced against the 10–20 March range: Water is overdue from February; Power (15th) is open;
     * Phone is paid; Pocket money is an allowance; Rent (28th) falls after the range; Fees (18th)
     * is a set-aside whose pot adds a goal on the 19th.
     */
    private val march = """{"month":"2026-03","starts_on":"2026-03-01","ends_on":"2026-03-31","set_up":true,
        "overdue":[{"key":"1","commitment_id":1,"kind":"bill","name":"Water","period":"2026-02","due_on":"2026-02-25"}],
        "lines":[{"key":"2","commitment_id":2,"kind":"bill","name":"Power","period":"2026-03","due_on":"2026-03-15"},
        {"key":"3","commitment_id":3,"kind":"bill","name":"Phone","period":"2026-03","due_on":"2026-03-14","state":"paid"},
        {"key":"4","commitment_id":4,"kind":"allowance","name":"Pocket money","period":"2026-03","due_on":"2026-03-13"},
        {"key":"5","commitment_id":5,"kind":"bill","name":"Rent","period":"2026-03","due_on":"2026-03-28"},
        {"key":"6","commitment_id":6,"kind":"set_aside","name":"Fees","period":"2026-03","due_on":"2026-03-18",
         "pot":{"commitment_id":6,"name":"Fees","due_on":"2026-03-19"}}]}"""

    /**
     * Turns each due into "name day", plus " overdue" or " goal" when those flags are set, so one
     * string compares a whole entry.
     */
    private suspend fun dues() =
        money.dues(LocalDate.of(2026, 3, 10), LocalDate.of(2026, 3, 20), LocalDate.of(2026, 3, 12)).first()
            .map { "${it.line.name} ${it.day}" + (if (it.overdue) " overdue" else "") + (if (it.potDue) " goal" else "") }

    @After fun close() = host.close()

    /**
     * Open lines due in the range, and overdue ones from before it; paid, allowance and later lines
     * are left out, and a set-aside also brings its pot's goal date.
     */
    @Test
    fun duesFollowTheLines() = runBlocking {
        host.reply(200, march)
        // getOrThrow fails the test at once if the refresh did not cache the month.
        money.refresh("2026-03").getOrThrow()

        // Expected in this order: the overdue Water line first, then Power, Fees and the Fees goal
        // by date.
        assertEquals(listOf("Water 2026-02-25 overdue", "Power 2026-03-15", "Fees 2026-03-18", "Fees 2026-03-19 goal"), dues())
    }

    /** Below Adult the cached month is not shown, so nothing is due. */
    @Test
    fun childSeesNoDues() = runBlocking {
        host.reply(200, march)
        money.refresh("2026-03").getOrThrow()
        // The month is already cached, so the empty result comes from the role alone, not from
        // missing data.
        family.value = family.value?.copy(myRole = MemberRole.Child)

        assertEquals(emptyList<String>(), dues())
    }
}
