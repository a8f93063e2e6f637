package io.github.cydaro.homebase.ui.today

import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

// Emits the dues for the given date, mapped to their display status.
private suspend fun TodayPlanViewModel.duesFlow(
    collector: FlowCollector<List<DueStatus?>>,
    date: LocalDate,
) {
    // emitAll suspends while the repository flow is active, forwarding each updated list; the same
    // date fills all three arguments.
    collector.emitAll(
        moneyRepo.dues(date, date, date).map { dues ->
            dues.map { DueStatus(it.templateId, toCents(it.remainingCents)) }
        },
    )
}
