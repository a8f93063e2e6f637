package io.github.cydaro.homebase.ui.money

import android.content.res.Resources
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.MoneyMonth
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.i18n.Ordinals
import io.github.cydaro.homebase.ui.plan.PlanViewModel
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle

/**
 * Shared helpers for how a month's money lines are grouped, labelled and read.
 */
object MoneyRows {

    /** The groups a month's lines are sorted into, in this order. */
    enum class Group { BILLS, SET_ASIDE, ALLOWANCES, ONE_OFF }

    /**
     * Any kind not listed here, unknown ones included, falls into BILLS.
     */
    fun group(line: MoneyLine): Group = when (line.kind) {
        "allowance" -> Group.ALLOWANCES
        "set_aside" -> Group.SET_ASIDE
        "one_off" -> Group.ONE_OFF
        else -> Group.BILLS
    }

    /** The month's counted lines sorted into their groups, in the order they are read in. */
    fun groups(month: MoneyMonth): List<Pair<Group, List<MoneyLine>>> =
        month.lines.filterNot { it.skipped }.groupBy { group(it) }.toSortedMap()
            .map { (g, lines) -> g to lines }

    /** `MAY`: the month's full name in upper case. */
    fun monthName(period: String): String =
        YearMonth.parse(period).month.getDisplayName(TextStyle.FULL, AppLanguage.locale)
            .uppercase(AppLanguage.locale)

    /** `May 2026`: the month's full name and year. */
    fun monthLabel(period: String): String =
        YearMonth.parse(period).let { "${it.month.getDisplayName(TextStyle.FULL, AppLanguage.locale)} ${it.year}" }

    /** `4th`, for a day of the month. */
    fun ordinal(day: Int): String = Ordinals.day(day)

    /** `4 May`: a short day and month. */
    private val shortDate: DateTimeFormatter
        get() = DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale)

    /** Who pays the line, first-named, or [anyone] when no member matches. */
    fun payer(line: MoneyLine, members: List<Member>, anyone: String): String =
        members.find { it.id == line.payerId }?.let { PlanViewModel.firstName(it.displayName) }
            ?: anyone

    /**
     * The text under a bill: its due day and its payer. [wasWord] wraps the short date of an
     * overdue bill, and [byWord] wraps the ordinal day of a bill that has no amount yet.
     */
    fun bill(
        line: MoneyLine,
        payer: String,
        overdue: Boolean,
        byWord: (String) -> String,
        wasWord: (String) -> String,
    ): String {
        // dueOn must be an ISO date such as 2026-05-04, or parsing throws. With no due date there
        // is no day text, and only the payer is shown.
        val due = line.dueOn?.let { LocalDate.parse(it) }
        val day = due?.let {
            when {
                // Overdue is checked first, so an overdue bill shows its short date even when it
                // has no amount.
                overdue -> wasWord(it.format(shortDate))
                // byWord is reached only for a bill that is not overdue and has no amount yet.
                line.amountSen == null -> byWord(ordinal(it.dayOfMonth))
                else -> ordinal(it.dayOfMonth)
            }
        }
        // For example, a bill due 2026-05-04 with an amount, paid by P, reads "4th · P".
        return listOfNotNull(day, payer).joinToString(" · ")
    }

    /** The paid sum if there is one, else the expected sum; null when neither is known. */
    fun amount(line: MoneyLine): String? = (line.paidSen ?: line.amountSen)?.let { Ringgit.format(it) }

    /**
     * When a pot is due: its anchored words paired with true, or else its pinned date paired with
     * false. Null when the line has no pot or the pot has neither.
     */
    fun potDue(line: MoneyLine, res: Resources): Pair<String, Boolean>? {
        val pot = line.pot ?: return null
        // Anchored words win. The pinned date is used only when they are null, and the Boolean
        // tells the caller which form it got.
        return PotDueWords.anchored(res, pot.dueAnchor, pot.dueLabel)?.let { it to true }
            ?: pot.dueOn?.let { LocalDate.parse(it).format(shortDate) to false }
    }
}

/** Whether [member] is a grown-up of the family: an admin or an adult, who can pay and be paid. */
internal fun isGrownUp(member: Member): Boolean = member.role == MemberRole.Admin || member.role == MemberRole.Adult
