package io.github.cydaro.homebase.ui.today

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.money.LineInput
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.plan.EventRepository
import io.github.cydaro.homebase.data.plan.ListOp
import io.github.cydaro.homebase.data.plan.ListOutbox
import io.github.cydaro.homebase.data.plan.ListRepository
import java.time.LocalDate
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TodayPlanViewModel @Inject constructor(
    internal val lists: ListRepository,
    internal val families: FamilyRepository,
    private val outbox: ListOutbox,
    internal val calendar: EventRepository,
    internal val moneyRepo: MoneyRepository,
) : ViewModel() {

    /** Clock tick so time-relative rows follow the current time. */
    internal val ticker: Flow<ZonedDateTime> = flow {
        // The ticker emits at once, then every minute. Being a cold flow, each collector runs its
        // own loop.
        while (true) { emit(ZonedDateTime.now()); delay(60_000) }
    }

    /** Bags to pack for tomorrow. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val tomorrowBags: StateFlow<List<TomorrowBag>> =
        flatMapTomorrowBags(ticker) { now, family, holidays -> tomorrowBags(family, holidays, now) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * On each new value from TodayPlan.days, flatMapLatest cancels the previous query.
     * WhileSubscribed(5_000) keeps it running for five seconds after the last collector leaves, so
     * a brief resubscribe reuses the query.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val events: StateFlow<List<PlanEventRow>> =
        flatMapEvents(TodayPlan.days(ticker)) { day, occurrences, family, now -> EventsCombiner(day)(occurrences, family, now) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** "Coming Up" — the calendar's next upcoming events, each with its time phrase. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val comingUp: StateFlow<List<ComingRow>> =
        flatMapComingUp(TodayPlan.days(ticker)) { day, occurrences, family -> ComingUpCombiner(day)(occurrences, family) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** "Shopping" tile: the household shopping list for the current family and days. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val shopping: StateFlow<Shopping> =
        flatMapShopping(combine(families.family, TodayPlan.days(ticker), FamilyDatePair())) { items, family, day ->
            TodayPlan.shopping(items, family, day)
        }
            .stateIn(
                viewModelScope, SharingStarted.WhileSubscribed(5_000),
                Shopping(0, emptyList()),
            )

    /** Tick a shopping row through the list outbox. */
    fun tickShop(row: ShopRow) {
        // Called outside any coroutine, so it returns without waiting for the outbox.
        outbox.submit(row.listId, ListOp.Done(row.itemId, true))
    }

    /** Mark a money line paid, optionally with an [amountSen] override and who paid it via [paidBy]. */
    fun payMoney(line: MoneyLine, amountSen: Long?, paidBy: Long?): Job =
        viewModelScope.launch {
            // The key fields are copied from the line so the same entry is updated. The returned
            // Job lets callers wait for the write.
            moneyRepo.setLine(
                LineInput(line.commitmentId, line.period, line.line, line.borrowId,
                    state = "paid", amountSen = amountSen, paidBy = paidBy),
            )
        }

    /** Skip a money line. */
    fun skipMoney(line: MoneyLine): Job =
        viewModelScope.launch {
            // amountSen and paidBy keep their defaults, so a skip records no amount or payer.
            moneyRepo.setLine(
                LineInput(line.commitmentId, line.period, line.line, line.borrowId, state = "skipped"),
            )
        }

    /** Money lines due as of today. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val money: StateFlow<List<MoneyDue>> =
        TodayPlan.days(ticker).flatMapLatest { day -> MoneyDueFlow(moneyRepo.dues(day, day, day), day) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Planned job occurrences for the next [JOBS_AHEAD] days. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val jobs = flatMapJobs(TodayPlan.days(ticker)) { day, occurrences, family ->
        JobsCombiner(day)(occurrences, family)
    }

    /** Due list items combined with the family and the upcoming [jobs]. */
    val rows: StateFlow<List<PlanRow>> =
        combine(lists.due, families.family, jobs, RowsCombiner())
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Uses days.tomorrow, while tomorrowBags derives tomorrow from the ticker's date directly.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val tomorrow: StateFlow<List<TomorrowRow>> =
        flatMapTomorrow(TodayPlan.days(ticker)) { occurrences, family, now -> tomorrowRows(occurrences, family, now) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Tick off early: a calendar prep item goes through [EventRepository]; everything else through the [ListOutbox]. */
    fun tick(row: PlanRow) {
        // Read into locals so the null checks smart-cast. Only a row with both ids is a calendar
        // prep item.
        val eventId = row.eventId
        val prep = row.prepUuid
        if (eventId != null && prep != null) {
            viewModelScope.launch { calendar.prepareDone(eventId, prep, true) }
        } else {
            outbox.submit(row.listId, ListOp.Done(row.itemId, true))
        }
    }

    /** Tick a pack-list chip from the next card; [onFail] receives the failure. */
    fun pack(next: TodayNext.Next, chip: PackChip, packed: Boolean, onFail: (Throwable) -> Unit) {
        // onFail runs in viewModelScope, only when preparePack returns a failure.
        viewModelScope.launch {
            calendar.preparePack(next.eventId, next.occurrence, chip.uuid, packed)
                .onFailure(onFail)
        }
    }

    /** Pull-to-refresh: starts the money, list and calendar refreshes without waiting on them. */
    fun refresh() {
        // Separate launches let each refresh run independently; viewModelScope's supervisor job
        // stops one failure from cancelling the others.
        viewModelScope.launch { moneyRepo.refreshCurrent() }
        viewModelScope.launch { lists.refresh() }
        viewModelScope.launch {
            calendar.refresh(LocalDate.now(), LocalDate.now().plusDays(14))
        }
    }

    /**
     * The range is inclusive, so 14 covers 15 dates, e.g. the 1st through the 15th.
     */
    private companion object {
        /** How many days ahead the jobs stay on Today. */
        const val JOBS_AHEAD = 14L
    }
}
