package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.Commitment
import io.github.cydaro.homebase.data.money.CommitmentInput
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.data.money.Starter

/**
 * Form state for adding or editing a commitment.
 */
data class CommitmentDraft(
    val id: Long? = null,
    val kind: String = "bill",
    val name: String = "",
    val amount: String = "",            // ringgit text; blank = no amount
    val schedule: String = "monthly",   // monthly | yearly | every | once
    val dueDay: String = "",
    val everyMonths: String = "12",     // cadence for "every"
    val nextDueOn: String? = null,      // ISO due date (yearly / every / once)
    val anchor: String? = null,         // start month of a set-aside
    val already: String = "",           // ringgit already saved toward a set-aside
    val openEnded: Boolean = false,     // a set-aside that keeps saving (no end)
    val monthly: String = "",           // ringgit added each month for an open-ended set-aside
    val payerId: Long? = null,
    val forIds: Set<Long> = emptySet(),
    val reference: String = "",
    val note: String = "",
    val countsAsSpending: Boolean = true,
    val remindDays: List<Int> = listOf(3, 0),
    val active: Boolean = true,
    val more: Boolean = false,
) {
    fun withKind(k: String): CommitmentDraft {
        // Each kind gets its default schedule: set_aside is every, one_off is once, and any other
        // kind is monthly.
        val sched = if (k == "set_aside") "every" else if (k == "one_off") "once" else "monthly"
        // Only bills get the default reminders, 3 days before and on the day. Other kinds start
        // with none.
        val reminders = if (k == "bill") listOf(3, 0) else emptyList()
        return copy(
            kind = k,
            schedule = sched,
            // Keep the chosen start month only while the kind still takes one.
            anchor = if (k == "set_aside") anchor else null,
            remindDays = reminders,
        )
    }

    /** Prefill the draft from a tapped starter [s]: kind, name, schedule, cadence, start month and
     * the counts-as-spending intent. */
    fun withStarter(s: Starter): CommitmentDraft =
        withKind(s.kind).copy(
            name = s.name,
            schedule = s.schedule,
            everyMonths = (s.everyMonths ?: 12).toString(),
            anchor = s.anchor,
            countsAsSpending = s.countsAsSpending,
        )

    /** Build the [CommitmentInput], or null if it isn't saveable (nameless, or a required number is missing/invalid).
     * [period] (an ISO yyyy-MM month, optional) is the month a one-off belongs to when no date was picked;
     * with a picked date the one-off takes that date's month.
     * [portionSen] (optional, sen) is stored as the portion of a set-aside that has no start month. */
    fun toInput(period: String? = null, portionSen: Long? = null): CommitmentInput? {
        // A whitespace-only name counts as empty.
        val n = name.trim()
        if (n.isEmpty()) return null
        val amt = if (amount.isBlank()) null else Ringgit.parse(amount)
        // A blank amount is allowed, but text that doesn't parse blocks the save.
        if (amount.isNotBlank() && amt == null) return null
        // Schedule here is a placeholder. Every accepted branch below either keeps "monthly" on
        // purpose or overrides it.
        val base = CommitmentInput(
            kind = kind, name = n, amountSen = amt,
            schedule = "monthly",
            payerId = payerId, forIds = forIds.toList(),
            reference = reference.trim().ifEmpty { null }, note = note.trim().ifEmpty { null },
            countsAsSpending = countsAsSpending, remindDays = remindDays,
            // Active rides only on an edit; a brand-new one stays on.
            active = if (id != null) active else null,
        )
        // An unknown kind or bill schedule yields null, so only listed combinations are saveable.
        return when (kind) {
            "bill" -> when (schedule) {
                // Once: the due date rides in nextDueOn and its month in period.
                "once" -> nextDueOn?.let { base.copy(schedule = "once", nextDueOn = it, period = it.take(7)) } ?: return null
                // Once a year: every 12 months from nextDueOn.
                "yearly" -> nextDueOn?.let { base.copy(schedule = "every", everyMonths = 12, nextDueOn = it) } ?: return null
                "every" -> {
                    // A cadence outside 1..60 months, or non-numeric text, blocks the save.
                    val m = everyMonths.toIntOrNull()?.takeIf { it in 1..60 } ?: return null
                    nextDueOn?.let { base.copy(schedule = "every", everyMonths = m, nextDueOn = it) } ?: return null
                }
                "monthly" -> {
                    // A missing or out-of-range due day is dropped to null rather than blocking
                    // the save.
                    val d = dueDay.toIntOrNull()?.takeIf { it in 1..31 }
                    base.copy(dueDay = d)
                }
                else -> null
            }
            "one_off" -> amt?.let { base.copy(schedule = "once", period = nextDueOn?.take(7) ?: period) } ?: return null
            "set_aside" -> {
                // Blank means nothing saved yet. Text that fails to parse makes the whole draft
                // unsaveable rather than dropping to null.
                val alreadySen = if (already.isBlank()) null else Ringgit.parse(already) ?: return null
                if (openEnded) {
                    // A forever saver keeps accruing the same amount every month into one open pot.
                    val per = monthly.takeIf { it.isNotBlank() }?.let(Ringgit::parse) ?: return null
                    // Clearing both nextDueOn and anchor is what makes of() read this back as
                    // open-ended, so these two nulls must stay paired with openEnded.
                    base.copy(schedule = "every", everyMonths = 12, nextDueOn = null, anchor = null, portionSen = per, alreadyInPotSen = alreadySen)
                } else {
                    // With a start month the windows are placed from it and nextDueOn stays null;
                    // without one the set-aside keeps its own date. everyMonths is the cadence (default 12).
                    if (amt == null) return null
                    // A fixed set-aside needs either a start month or its own due date. Without
                    // one, neither the windows nor nextDueOn can be set, so the draft is
                    // unsaveable.
                    if (anchor == null && nextDueOn == null) return null
                    // Unlike a bill's "every", an out-of-range cadence here falls back to 12
                    // instead of rejecting. For example, "0" or "61" saves as 12 months.
                    base.copy(
                        schedule = "every",
                        everyMonths = everyMonths.toIntOrNull()?.takeIf { it in 1..60 } ?: 12,
                        nextDueOn = if (anchor == null) nextDueOn else null,
                        // Without a start month the given portion is stored as the share.
                        portionSen = if (anchor == null) portionSen else null, alreadyInPotSen = alreadySen,
                        anchor = anchor,
                    )
                }
            }
            "allowance" -> amt?.let { base } ?: return null
            else -> null
        }
    }

    companion object {
        /**
         * Reverses toInput so the draft reopens with the same chips and fields.
         */
        fun of(c: Commitment): CommitmentDraft {
            // A stored yearly bill is schedule=every + everyMonths=12; show it as "yearly" so the
            // Yearly chip is selected when editing.
            val shownSchedule = if (c.schedule == "every" && c.kind == "bill" && c.everyMonths == 12) "yearly" else c.schedule
            // An open-ended set-aside is one with no anchor/date left, only an ongoing accrual.
            val openEnded = c.kind == "set_aside" && c.anchor == null && c.nextDueOn == null
            // Amounts drop the "RM" prefix that Ringgit.format may add, so the field holds the
            // bare number.
            return CommitmentDraft(
                id = c.id, kind = c.kind, name = c.name,
                amount = c.amountSen?.let { Ringgit.format(it).removePrefix("RM") } ?: "",
                schedule = shownSchedule, dueDay = c.dueDay?.toString() ?: "",
                everyMonths = (c.everyMonths ?: 12).toString(), nextDueOn = c.nextDueOn,
                anchor = c.anchor,
                openEnded = openEnded,
                monthly = if (openEnded) c.portionSen?.let { Ringgit.format(it).removePrefix("RM") } ?: "" else "",
                payerId = c.payerId, forIds = c.forIds.toSet(),
                reference = c.reference ?: "", note = c.note ?: "",
                countsAsSpending = c.countsAsSpending, remindDays = c.remindDays,
                active = c.active, more = true,
            )
        }
    }
}
