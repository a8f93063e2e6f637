/*
 * Keeps the calendar screen's position (view mode, selected day, focused week and shown month) in
 * mutable flows, and turns each position into occurrence, holiday, phone, busy and money-due
 * streams that helper functions load. These streams are merged into one CalendarUiState StateFlow,
 * which stays shared while a subscriber remains and for five seconds after the last one leaves.
 * Each navigation method updates the position flows and then calls refresh, which asks the event
 * and money repositories to fetch windows around today, the selected day, the focused week and the
 * shown month. Two money methods record a due line as paid or skipped.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.calendar.CalendarPrefs
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs
import io.github.cydaro.homebase.data.calendar.PhoneCalendarReader
import io.github.cydaro.homebase.data.calendar.PhoneEvent
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.money.LineInput
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.net.NetworkStatus
import io.github.cydaro.homebase.data.plan.Busy
import io.github.cydaro.homebase.data.plan.EventRepository
import io.github.cydaro.homebase.data.plan.Holiday
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.SchoolHoliday
import io.github.cydaro.homebase.ui.today.TodayPlan
import java.time.LocalDate
import java.time.YearMonth
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The members marked internal are read by the top-level loader functions, which receive this view
 * model as their argument.
 */
class CalendarViewModel @Inject constructor(
    internal val events: EventRepository,
    families: FamilyRepository,
    network: NetworkStatus,
    prefs: CalendarPrefs,
    internal val phoneReader: PhoneCalendarReader,
    internal val phonePrefs: PhoneCalendarPrefs,
    internal val money: MoneyRepository,
) : ViewModel() {

    /**
     * The view starts in Agenda with today selected, and the week and month are taken from the
     * present too.
     */
    private val view = MutableStateFlow(CalendarView.Agenda)
    private val selected = MutableStateFlow(LocalDate.now())
    private val weekStart = MutableStateFlow(Calendar.monday(LocalDate.now()))
    private val month = MutableStateFlow(YearMonth.now())

    /**
     * flatMapLatest cancels an unfinished load for the previous day as soon as a new day is
     * selected.
     */
    private val agenda = selected.flatMapLatest { day -> flow<Any?> { OccurrencesFlatMap(this@CalendarViewModel)(this, day) } }
    /**
     * Anchored on today's date, read again as the minutes pass, not on the selected day.
     */
    private val upcoming = TodayPlan.days(upcoming()).flatMapLatest { today ->
        flow<Any?> { OccurrencesFlatMapUnchecked(this@CalendarViewModel)(this, today) }
    }
    /**
     * This flow is keyed only on weekStart, and a StateFlow ignores an equal value, so picking
     * another day in the same week does not reload the week.
     */
    private val week = weekStart.flatMapLatest { start -> flow { weekOccurrences(this@CalendarViewModel, start) } }

    // The occurrences of every shown cell.
    private val monthRows = month.flatMapLatest { label -> flow { monthOccurrences(this@CalendarViewModel, label) } }

    // The span covering every view: the month grids, the focused week and the agenda.
    private val range = combine(month, selected, weekStart) { m, day, weekFocus -> MonthRangeBounds()(m, day, weekFocus) }
    /**
     * Any change of month, selected day or week start gives a new range, which restarts this load
     * and the two range-based loads below.
     */
    private val holidays = range.flatMapLatest { flow { holidayFlow(this@CalendarViewModel, it) } }
    /**
     * A failing phone read becomes empty data, so the combined state keeps emitting instead of
     * ending with the error.
     */
    private val phoneAndBusy = range.flatMapLatest { flow { phoneAndBusyFlow(this@CalendarViewModel, it) } }
    // Money commitments due in the shown range — surfaced as all-day MoneyDue rows.
    private val moneyDues = range.flatMapLatest { flow { dueFlow(this@CalendarViewModel, it) } }

    /**
     * Typed combine takes at most five flows, so sources are grouped into nested combines.
     * Nothing emits until every source has emitted once; until then subscribers see
     * CalendarUiState().
     */
    @Suppress("UNCHECKED_CAST")
    val state: StateFlow<CalendarUiState> = combine(
        combine(view, selected, weekStart, month, prefs.extras, ::calendarStateInputs),
        combine(agenda, upcoming, week, monthRows) { a, u, wk, mo ->
            occurrenceLists(a as List<Occurrence>, u as List<Occurrence>, wk, mo)
        },
        families.family,
        network.online,
        combine(holidays, phoneAndBusy, moneyDues, ::holidayPhoneMoney),
        ::combineCalendarUiState,
    ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CalendarUiState())

    /**
     * Refreshing after the change lets the Month view fetch its neighbouring grids.
     */
    fun showView(v: CalendarView) { view.value = v; refresh() }
    /**
     * The week follows the picked day, but the month is left as it is, unlike in showDay.
     */
    fun pickDay(d: LocalDate) { selected.value = d; weekStart.value = Calendar.monday(d); refresh() }

    // Jumps to a specific day. Sets the month too, so a later switch to Month shows the right month.
    fun showDay(d: LocalDate) { selected.value = d; weekStart.value = Calendar.monday(d); month.value = YearMonth.from(d); refresh() }
    /**
     * n may be negative to move back, and the selected day and month stay as they are.
     */
    fun shiftWeek(n: Int) { weekStart.value = weekStart.value.plusWeeks(n.toLong()); refresh() }
    fun shiftMonth(n: Int) { month.value = month.value.plusMonths(n.toLong()); refresh() }

    /**
     * Each call launches a new coroutine, and the fetches inside it run one after another.
     */
    fun refresh() {
        viewModelScope.launch {
            val today = LocalDate.now()
            events.refresh(today, today.plusDays(AGENDA_DAYS))
            // When the selected day is today, the first fetch already covered it, so the same
            // window is not fetched twice.
            if (selected.value != today) events.refresh(selected.value, selected.value.plusDays(AGENDA_DAYS))
            // Seven days before to thirteen days after the week start covers 21 days: the
            // previous, the focused and the next week.
            events.refresh(weekStart.value.minusDays(7), weekStart.value.plusDays(13))
            // This single window covers both the agenda and the month. For example, with the 10th
            // selected in a shown 30-day month, it runs from the 1st to the 10th plus 60 days,
            // since that is later than the 30th.
            money.fetchMissing(minOf(selected.value, month.value.atDay(1)), maxOf(selected.value.plusDays(AGENDA_DAYS), month.value.atEndOfMonth()))
            if (view.value == CalendarView.Month) {
                // The previous, current and next month grids are each fetched from their first
                // cell to their last.
                for (step in -1L..1L) {
                    val adjacent = month.value.plusMonths(step)
                    val cells = MonthGrid.cells(adjacent)
                    events.refresh(cells.first(), cells.last())
                }
            }
        }
    }

    @Suppress("unused")
    fun payMoney(line: MoneyLine, amountSen: Long?, paidBy: Long?) = viewModelScope.launch {
        money.setLine(LineInput(
            commitmentId = line.commitmentId, month = line.period, line = line.line,
            borrowId = line.borrowId, state = "paid", amountSen = amountSen, paidBy = paidBy,
        ))
    }

    @Suppress("unused")
    fun skipMoney(line: MoneyLine) = viewModelScope.launch {
        money.setLine(LineInput(
            commitmentId = line.commitmentId, month = line.period, line = line.line,
            borrowId = line.borrowId, state = "skipped",
        ))
    }

    /**
     * This is the number of days after today and after the selected day that refresh fetches.
     */
    companion object { const val AGENDA_DAYS = 60L }
}
