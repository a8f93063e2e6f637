/*
 * Shows one pot money move (take-out, pay-out or adjust) as a dialog and turns the fields the user
 * fills in into a PotMoveInput. The typed text is held in local state and parsed into sen on every
 * recomposition. A single `when` over the sheet kind builds the input only when the move is
 * complete, and that value both enables Save and is what Save hands to onSave. The caller supplies
 * the pot name, balance, members, any error text and the busy flag, and decides what happens on
 * save or dismiss.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.PayBackPlan
import io.github.cydaro.homebase.data.money.PotMoveInput
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * The Save button is disabled while busy is true, so a second tap cannot send another onSave
 * during a save. Error text comes from the caller and is shown below the fields without clearing
 * anything the user typed.
 */
@Composable
fun PotMoveSheet(
    sheet: PotSheet,
    potName: String,
    balanceSen: Long,
    members: List<Member>,
    error: String?,
    busy: Boolean,
    onSave: (PotMoveInput) -> Unit,
    onDismiss: () -> Unit,
) {
    // These remember calls have no keys, so if the same dialog stays composed while the sheet kind
    // changes, the values already typed carry over into the new kind.
    var amount by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    var plan by remember { mutableStateOf<String?>(null) } // take-out: next_month / monthly
    var monthlyAmount by remember { mutableStateOf("") }
    var paidBy by remember { mutableStateOf<Long?>(null) } // pay-out: the family member who paid out

    // This is null when the field is blank, so an empty field never reaches Ringgit.parse. Both
    // parsed values are recomputed from the text on each recomposition.
    val amountSen = amount.takeIf { it.isNotBlank() }?.let(Ringgit::parse)
    val monthlySen = monthlyAmount.takeIf { it.isNotBlank() }?.let(Ringgit::parse)

    // Save enables only when the move is a complete, valid action.
    val input: PotMoveInput? = when (sheet) {
        // A take-out needs a positive amount, a non-blank note and a chosen plan. With "monthly"
        // it also needs a positive monthly amount. If no plan chip is picked, the else branch
        // gives null and Save stays off.
        PotSheet.TakeOut -> {
            val taken = amountSen
            when {
                taken == null || taken <= 0 || note.isBlank() -> null
                // Any monthly text left over from before switching back to next month is ignored
                // here, because this branch is checked first and carries no amount.
                plan == "next_month" -> PotMoveInput(
                    "take_out", taken, note.trim(),
                    payBack = PayBackPlan("next_month"),
                )
                // For example, an amount of 5000 sen with a monthly amount of 1000 sen gives
                // PayBackPlan("monthly", 1000). A monthly amount of 0 falls through to null.
                plan == "monthly" && monthlySen != null && monthlySen > 0 -> PotMoveInput(
                    "take_out", taken, note.trim(),
                    payBack = PayBackPlan("monthly", monthlySen),
                )
                else -> null
            }
        }
        // The note is not passed for a pay-out. Even though the note field is hidden, any note
        // typed earlier in this composition is left out of the input.
        PotSheet.PayOut -> {
            val actual = amountSen
            // paidBy is an optional detail — saving without it still records the pay-out.
            if (actual != null && actual > 0) PotMoveInput("pay_out", actual, paidBy = paidBy) else null
        }
        // An adjust accepts any parsed amount with no sign or zero check, because the field holds
        // the pot's new amount. A blank or whitespace-only note becomes null instead of an empty
        // string.
        PotSheet.Adjust -> {
            amountSen?.let { PotMoveInput("adjust", it, note.trim().ifEmpty { null }) }
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                modifier = Modifier.testTag("sheet_save"),
                enabled = input != null && !busy,
                onClick = { input?.let(onSave) },
            ) {
                // The button label uses the move's own verb for take-out and pay-out. The text
                // colour follows only whether input is valid, not busy, so it can look active
                // while the button is disabled.
                Text(
                    text = stringResource(
                        when (sheet) {
                            PotSheet.TakeOut -> R.string.money_pot_take_out
                            PotSheet.PayOut -> R.string.money_pot_pay_out
                            PotSheet.Adjust -> R.string.money_save
                        },
                    ),
                    color = if (input != null) limeInk else textSecondary,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) }
        },
        title = {
            Text(
                text = when (sheet) {
                    PotSheet.TakeOut -> stringResource(R.string.money_take_out_title, potName)
                    PotSheet.PayOut -> stringResource(R.string.money_pay_out_title, potName)
                    PotSheet.Adjust -> stringResource(R.string.money_adjust_title)
                },
            )
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                if (sheet == PotSheet.TakeOut) {
                    Text(
                        text = stringResource(R.string.money_take_out_hint),
                        color = textSecondary,
                        fontSize = 14.sp,
                    )
                }
                // One amount field serves all three kinds, with a label chosen per kind. The
                // decimal keyboard limits only the keys offered, so the text still has to go
                // through Ringgit.parse.
                OutlinedTextField(
                    modifier = Modifier.fillMaxWidth().testTag("sheet_amount"),
                    value = amount,
                    onValueChange = { amount = it },
                    label = {
                        Text(
                            stringResource(
                                when (sheet) {
                                    PotSheet.Adjust -> R.string.money_adjust_new
                                    PotSheet.PayOut -> R.string.money_pay_out_actual
                                    PotSheet.TakeOut -> R.string.money_amount
                                },
                            ),
                        )
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                )

                // Pay-out records no note, so it doesn't ask for one.
                if (sheet != PotSheet.PayOut) {
                    // Input is cut to 80 characters as it is typed, so the stored note is at most
                    // 80 characters before trimming.
                    OutlinedTextField(
                        modifier = Modifier.fillMaxWidth().testTag("sheet_note"),
                        value = note,
                        onValueChange = { note = it.take(80) },
                        label = {
                            Text(stringResource(if (sheet == PotSheet.TakeOut) R.string.money_take_out_for else R.string.money_note))
                        },
                        singleLine = true,
                    )
                }

                when (sheet) {
                    PotSheet.TakeOut -> {
                        Text(
                            stringResource(R.string.money_pay_back),
                            color = textSecondary,
                            fontSize = 14.sp,
                        )
                        // Picking a chip sets the plan. Tapping the selected chip again leaves it
                        // selected, so a take-out always keeps some plan once one is chosen.
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            FilterChip(
                                selected = plan == "next_month",
                                onClick = { plan = "next_month" },
                                label = { Text(stringResource(R.string.money_pay_back_next)) },
                                modifier = Modifier.testTag("sheet_plan_next"),
                            )
                            FilterChip(
                                selected = plan == "monthly",
                                onClick = { plan = "monthly" },
                                label = { Text(stringResource(R.string.money_pay_back_monthly)) },
                                modifier = Modifier.testTag("sheet_plan_monthly"),
                            )
                        }
                        // The monthly field appears only for the monthly plan. Its text stays in
                        // state when it is hidden, so switching back to monthly shows it again.
                        if (plan == "monthly") {
                            OutlinedTextField(
                                modifier = Modifier.fillMaxWidth().testTag("sheet_monthly"),
                                value = monthlyAmount,
                                onValueChange = { monthlyAmount = it },
                                label = { Text(stringResource(R.string.money_pay_back_amount)) },
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                singleLine = true,
                            )
                        }
                        // Say what the take-out adds to the pot.
                        val billCents = if (plan == "monthly") monthlySen else amountSen
                        // With no plan or next month, this shows the full amount. With monthly, it
                        // shows the monthly figure. For example, 5000 sen with a 1000 sen monthly
                        // plan shows 1000. Nothing is shown while the relevant value is missing or
                        // not positive.
                        if (billCents != null && billCents > 0) {
                            Text(
                                text = stringResource(R.string.money_take_out_adds, potName, Ringgit.short(billCents)),
                                color = textSecondary,
                                fontSize = 14.sp,
                            )
                        }
                    }
                    PotSheet.PayOut -> {
                        // Who paid out. Optional detail; the amount can be recorded without it.
                        val grownUps = members.filter { isGrownUp(it) }
                        if (grownUps.isNotEmpty()) {
                            Text(stringResource(R.string.money_paid_by), color = textSecondary, fontSize = 14.sp)
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Each chip shows the text before the first space in the display
                                // name. A name with no space is shown whole.
                                grownUps.forEach { member ->
                                    FilterChip(
                                        selected = paidBy == member.id,
                                        // Tap the selected chip again to clear it.
                                        onClick = { paidBy = if (paidBy == member.id) null else member.id },
                                        label = { Text(member.displayName.substringBefore(' ')) },
                                    )
                                }
                            }
                        }
                        // A pay-out bigger than the pot's balance: say how much is over.
                        if (amountSen != null && amountSen > balanceSen) {
                            // For example, a balance of 3000 sen and an amount of 4500 sen shows
                            // 1500 as the overage. This is only a warning: Save stays enabled,
                            // because the pay-out input does not check against the balance.
                            Text(
                                text = stringResource(R.string.money_pay_out_over, Ringgit.short(amountSen - balanceSen)),
                                color = potAmber,
                                fontSize = 14.sp,
                            )
                        }
                    }
                    PotSheet.Adjust -> {
                        // This shows the current balance for comparison, formatted with
                        // Ringgit.format rather than the short form used elsewhere in this dialog.
                        Text(
                            text = stringResource(R.string.money_adjust_hint, Ringgit.format(balanceSen)),
                            color = textSecondary,
                            fontSize = 14.sp,
                        )
                    }
                }

                // A non-null error is shown last, after the hints for the current sheet kind.
                if (error != null) Text(text = error, color = danger, fontSize = 14.sp)
            }
        },
        containerColor = cardDark,
    )
}
