/*
 * Runs the app's real repositories on a Phone against the stub server and checks how pot money
 * reads back. A take-out reads as negative, a share ticked for next month is dated on that month's
 * first day, and an adjust move stores the change needed to reach the given balance. It also
 * checks that a place save the server refuses leaves the place list empty after refresh.
 */
package io.github.cydaro.homebase.stubs.server

import io.github.cydaro.homebase.data.Phone
import io.github.cydaro.homebase.data.money.CommitmentInput
import io.github.cydaro.homebase.data.money.LineInput
import io.github.cydaro.homebase.data.money.PotMoveInput
import io.github.cydaro.homebase.data.places.PlaceKind
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The replacement server's answers (stubs/server) as the app's own repositories read them. */
@RunWith(RobolectricTestRunner::class)
class HomebaseServerTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * System properties outlive a test in the same JVM, so this one is cleared after each test.
     */
    @After fun forgetAccount() {
        System.clearProperty("homebase.signin.account")
    }

    /** Money taken out of a pot reads back as money out, and a place the server refuses leaves nothing behind. */
    @Test
    fun takeOutIsMoneyOutAndARefusedPlaceIsNotKept() = runBlocking {
        val phone = Phone(folder.newFolder(), "pot@tan.example")
        phone.families.create("Tan").getOrThrow()

        phone.money.saveCommitment(
            null, CommitmentInput(kind = "set_aside", name = "Raya", schedule = "every", everyMonths = 12, alreadyInPotSen = 10_000),
        ).getOrThrow()
        // The set-aside commitment gives the month its only pot, and the pot's commitment id is
        // what the pot calls take.
        val pot = phone.money.month(YearMonth.now(ZoneId.of("Asia/Kuala_Lumpur")).toString()).first()!!.pots.single().commitmentId
        phone.money.potMove(pot, PotMoveInput("take_out", 3_000, "Baju")).getOrThrow()
        // The 3,000 sen taken out is recorded as -3,000, so history amounts add up to the balance.
        assertEquals(-3_000L, phone.money.potHistory(pot).getOrThrow().single { it.type == "take_out" }.amountSen)

        // This save fails, and the refresh that follows confirms nothing was kept locally either.
        assertTrue(phone.places.save(null, "Pool", PlaceKind.Other, 3.1, 101.6, 0).isFailure)
        phone.places.refresh().getOrThrow()
        assertEquals(emptyList<Any>(), phone.places.places.first())
    }

    /** A share ticked for next month is dated in that month, and an adjustment is kept as its change, which the balance sums. */
    @Test
    fun potHistoryDatesASharesMonthAndShowsAnAdjustmentsChange() = runBlocking {
        val phone = Phone(folder.newFolder(), "share@tan.example")
        phone.families.create("Tan").getOrThrow()
        phone.money.saveCommitment(
            null, CommitmentInput(kind = "set_aside", name = "Raya", amountSen = 24_000, schedule = "monthly", dueDay = 25, portionSen = 2_000, alreadyInPotSen = 17_000),
        ).getOrThrow()
        val now = YearMonth.now(ZoneId.of("Asia/Kuala_Lumpur"))
        val pot = phone.money.month(now.toString()).first()!!.pots.single().commitmentId
        // Ticking next month's portion as paid adds a portion entry dated on the first day of that
        // month.
        phone.money.setLine(LineInput(pot, now.plusMonths(1).toString(), state = "paid")).getOrThrow()
        assertEquals(now.plusMonths(1).atDay(1).toString(), phone.money.potHistory(pot).getOrThrow().single { it.type == "portion" }.on)

        phone.money.potMove(pot, PotMoveInput("adjust", 15_050)).getOrThrow()
        val history = phone.money.potHistory(pot).getOrThrow()
        // Before the adjust, the pot holds 17,000 plus the 2,000 portion, which is 19,000; setting
        // it to 15,050 stores 15,050 − 19,000 = −3,950.
        assertEquals(-3_950L, history.single { it.type == "adjust" }.amountSen)
        // Summing every history entry gives the new balance: 17,000 + 2,000 − 3,950 = 15,050.
        assertEquals(15_050L, history.sumOf { it.amountSen })
        assertEquals(15_050L, phone.money.month(now.toString()).first()!!.pots.single().balanceSen)
    }
}
