/*
 * Shows the tick sheet for the due entry's line, and draws nothing when there is no line. Only
 * grown-up members are offered as payers, and the current user's id is passed as me. The pay and
 * skip callbacks are wrapped so that each acts on the line first and then dismisses the sheet.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.money.MoneyLine

/** Shows the tick sheet for the due line, or nothing when there is none. */
@Composable
fun MoneyTickHost(
    due: MoneyDue?,
    members: List<Member>,
    onPay: (MoneyLine, Long, Long?) -> Unit,
    onSkip: (MoneyLine) -> Unit,
    onDismiss: () -> Unit,
) {
    val line = due?.line ?: return
    val adults = members.filter { isGrownUp(it) }
    // Null when no member is marked isMe.
    val me = members.firstOrNull { it.isMe }?.id
    // Keyed on its inputs, so the wrapper is rebuilt when the line or either callback changes.
    val onTickPay = remember(onPay, line, onDismiss) {
        { amount: Long, payer: Long? -> onPay(line, amount, payer); onDismiss() }
    }
    val onTickSkip = remember(onSkip, line, onDismiss) {
        { onSkip(line); onDismiss() }
    }
    TickSheet(
        line = line,
        reference = null,
        grownUps = adults,
        me = me,
        onPay = onTickPay,
        onSkip = onTickSkip,
        onDismiss = onDismiss,
    )
}
