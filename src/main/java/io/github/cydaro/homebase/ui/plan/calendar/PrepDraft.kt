package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.plan.PrepKind
import java.time.LocalDate

/**
 * One prep line: whose hands ([assigneeId]), by when ([dueOn]), what it
 * costs in sen ([amountSen]), and a [link].
 */
data class PrepDraft(
    val uuid: String,
    val kind: PrepKind,
    val text: String,
    val assigneeId: Long? = null,
    val dueOn: LocalDate? = null,
    val amountSen: Long? = null,
    val link: String? = null,
)
