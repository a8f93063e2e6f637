/*
 * Builds the real MainActivity against the shared test server, signs in to a family and sets the
 * caller's holiday state to KUL. It then adds a child profile whose school state is SGR. The
 * calendar view model comes from the activity's ViewModelProvider, so it is built the way the app
 * builds it. The test shows one day and waits for both public and school holidays. It then
 * compares each holiday's name and member ids exactly.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.lifecycle.ViewModelProvider
import io.github.cydaro.homebase.MainActivity
import io.github.cydaro.homebase.data.signInWithFamily
import io.github.cydaro.homebase.stubs.server.HomebaseServer
import io.github.cydaro.homebase.ui.awaitMain
import java.time.LocalDate
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's calendar as its component builds it, against the replacement server (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class CalendarHolidaysTest {
    /**
     * Removes the sign-in account system property so it does not carry into later tests in the
     * same JVM.
     */
    @After fun forgetAccount() {
        System.clearProperty("homebase.signin.account")
    }

    /**
     * A parent whose holiday state is Kuala Lumpur sees the nationwide holidays and Kuala Lumpur's
     * own, no other state's, and the year-end school holidays of a child who goes to school in
     * Selangor.
     */
    @Test
    fun holidaysOfTheMembersStatesAreInTheCalendar() {
        // Called first so the shared server exists before the activity is created and signed in.
        HomebaseServer.shared()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        main.signInWithFamily("cal@lim.example", "Lim")
        // The block returns the new profile; its school state is set inside also, so `child` keeps
        // the profile whose id is checked later.
        val child = runBlocking {
            main.families.setHolidayState("KUL").getOrThrow()
            main.families.addProfile("Aiman", null).getOrThrow().also { main.families.setSchool(it.id, "SGR").getOrThrow() }
        }
        val me = main.families.family.value!!.myMemberId

        val calendar = ViewModelProvider(main)[CalendarViewModel::class.java]
        val watching = MainScope()
        watching.launch { calendar.state.collect {} }
        calendar.showDay(LocalDate.of(2026, 12, 20))
        // Waits until a state-specific holiday and at least one school holiday are present, so
        // that neither list is read while still empty.
        awaitMain { calendar.state.value.let { s -> s.holidays.any { it.name == "Federal Territory Day" } && s.schoolHolidays.isNotEmpty() } }
        watching.cancel()

        val state = calendar.state.value
        // Names, order and member lists are all compared, so an extra holiday from another state,
        // or a member wrongly attached, fails the test.
        assertEquals(
            listOf(
                "Christmas Day" to emptyList(), "New Year's Day" to listOf(me), "Thaipusam" to listOf(me),
                "Federal Territory Day" to listOf(me), "Chinese New Year" to emptyList(), "Chinese New Year (second day)" to emptyList(),
            ),
            state.holidays.map { it.name to it.memberIds },
        )
        // The school break must carry only the child's id, since only the child has a school
        // state.
        assertEquals(
            listOf(Triple("Year-end holidays", LocalDate.of(2026, 12, 5), listOf(child.id))),
            state.schoolHolidays.map { Triple(it.name, it.start, it.memberIds) },
        )
    }
}
