package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.MemberRole
import java.time.YearMonth

/**
 * The Money module's presentation gates, kept pure.
 *
 * The Money module shows only to family admins and adults, and only while
 * the family has Money turned on (`moneyOn`).
 */
object MoneyGate {

    /** Show the Money module? False when [family] is null. */
    fun shows(family: Family?): Boolean =
        family != null &&
            (family.myRole == MemberRole.Admin || family.myRole == MemberRole.Adult) &&
            family.moneyOn

    /** The period a push asked to land on, or null when the extra is absent,
     *  malformed, or not a month. Only the strict `yyyy-MM` shape counts,
     *  on top of `YearMonth` parsing it. */
    fun month(raw: String?): String? = raw?.takeIf {
        // Both checks are needed. The regex rejects forms that parsing accepts, such as a signed
        // or five-digit year. Parsing rejects what the regex lets through, such as "2024-13". The
        // input string is returned as given.
        Regex("""\d{4}-\d{2}""").matches(it) &&
            runCatching { YearMonth.parse(it) }.isSuccess
    }

    /** Whether a notification should open Money; `null` when there is no
     *  family to decide from. Follows the same rule as `shows`. */
    fun opensFromNotification(family: Family?): Boolean? =
        family?.let(::shows)
}
