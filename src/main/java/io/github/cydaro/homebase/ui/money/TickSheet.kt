/*
 * Bottom sheet that resolves one money line for the month, either by marking it paid with an
 * amount and payer or by skipping it. The amount is held as raw text: it starts from the line's
 * own amount or estimate, and effects can later replace it with a receipt read or a bill total. A
 * payer id is kept alongside it and changed by tapping a grown-up chip. Pressing mark paid parses
 * the text and passes the number and the current payer to onPay, while skip calls onSkip with
 * neither.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.data.notice.ReceiptRead
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.plan.PlanViewModel
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import io.github.cydaro.homebase.ui.theme.HbTint

import java.util.Locale

/**
 * Mark a bill paid for the month. The sheet shows the line's name, amount and account.
 *
 * [reference] is the account/IC the bill is paid to; shown masked with a copy button. Its
 * absence simply hides the row.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TickSheet(
    line: MoneyLine,
    reference: String?,
    grownUps: List<Member>,
    me: Long?,
    /** Resolve the line: (paid amount, who paid). */
    onPay: (Long, Long?) -> Unit,
    onSkip: () -> Unit,
    /** Add a receipt for this line; the receipt row is hidden when null. */
    onAddReceipt: (() -> Unit)? = null,
    /** A receipt is already on this line — shows "Added" on the row. */
    receiptAdded: Boolean = false,
    /** A receipt capture is still running — disables the receipt row and mark-paid. */
    busy: Boolean = false,
    onDismiss: () -> Unit,
    /** A receipt's read, staged into the amount. */
    read: ReceiptRead? = null,
    /** Bill total in sen; fills the amount while it still holds the initial value. */
    billSen: Long? = null,
) {
    // Computed once, because remember has no keys, so a changed line passed in later does not
    // reseed it. The confirmed amountSen wins over estimateSen. A leading "RM" from Ringgit.format
    // is stripped because the field already draws its own prefix. When both values are null the
    // text starts empty.
    val initial = remember {
        (line.amountSen ?: line.estimateSen)?.let { Ringgit.format(it).removePrefix("RM") } ?: ""
    }
    // Kept as free text rather than a number, so partial input like "12." can be typed. It is only
    // parsed, into typed, just before the mark-paid button.
    var amount by remember { mutableStateOf(initial) }
    // Runs again only when a different read object arrives, and a null read changes nothing.
    // TickAmount.fromReceipt receives the current text, the initial text and the line's amount,
    // and whatever it returns replaces the field.
    LaunchedEffect(read) {
        read?.let {
            amount = TickAmount.fromReceipt(amount, initial, line.amountSen, it)
        }
    }
    // Fill in the bill total only while the amount is still untouched.
    LaunchedEffect(billSen) {
        // The comparison with initial stops the bill total from overwriting anything the user
        // typed or a receipt read already changed. For example, billSen 12345 becomes "123.45".
        if (billSen != null && amount == initial) {
            // Locale.US forces a '.' decimal separator whatever the device locale, which keeps the
            // text inside the characters the field's filter allows.
            amount = "%.2f".format(Locale.US, billSen / 100.0)
        }
    }
    // Seeded once from the line's payer, falling back to the current member. It stays null if both
    // are null, and then no chip shows as chosen.
    var payer by remember { mutableStateOf(line.payerId ?: me) }
    val clipboard = LocalClipboardManager.current
    // Skipping the partial state makes the sheet open straight to full height.
    val sheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheet, containerColor = night) {
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp)
                .padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The icon and tint are picked from the line's name and kind together.
            val art = MoneyArtwork.of(line.name, line.kind)
            Row(verticalAlignment = Alignment.CenterVertically) {
                TintIcon(art.res, art.tint)
                Text(line.name, color = textPrimary, style = HbType.hero, modifier = Modifier.padding(start = 12.dp))
            }
            // The "usually" hint appears only when the line has an estimate.
            line.estimateSen?.let {
                Text(
                    stringResource(R.string.money_tick_usually, Ringgit.format(it)),
                    color = textSecondary, style = HbType.meta,
                )
            }

            // Each edit, including a paste, keeps only digits, '.' and ',' and is then cut to 12
            // characters. For example, "RM1,2a3.4" becomes "1,23.4".
            OutlinedTextField(
                value = amount,
                onValueChange = { input ->
                    amount = input.filter { it.isDigit() || it == '.' || it == ',' }.take(12)
                },
                singleLine = true,
                textStyle = HbType.figure.copy(color = textPrimary, fontFeatureSettings = "tnum"),
                label = {
                    Text(stringResource(R.string.money_amount))
                },
                prefix = {
                    Text(stringResource(R.string.money_rm_prefix), color = textPrimary, style = HbType.figure)
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                shape = HbShape.row,
                colors = hbFieldColors(),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("tick_amount"),
            )

            // The whole account row is left out when reference is null.
            reference?.let {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(HbShape.row)
                        .background(cardDark)
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(R.string.money_account),
                        color = textSecondary,
                        fontSize = 14.sp,
                        modifier = Modifier.weight(1f),
                    )
                    // Only the masked form is shown on screen.
                    Text(Ringgit.mask(it), color = textPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.testTag("tick_reference"))
                    // Copy puts the full unmasked reference on the clipboard, not the masked text
                    // shown beside it.
                    Text(
                        stringResource(R.string.money_copy),
                        color = limeInk,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .clickable { clipboard.setText(AnnotatedString(it)) }
                            .testTag("tick_copy"),
                    )
                }
            }

            // Who paid: defaults to the line's payer, else me; tap a grown-up to change it.
            Text(stringResource(R.string.money_paid_by), color = textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // One chip per grown-up, and tapping one replaces the payer. No tap clears the
                // payer back to null.
                grownUps.forEach { g ->
                    val chosen = payer != null && g.id == payer
                    Text(
                        PlanViewModel.firstName(g.displayName),
                        color = if (chosen) ink else textPrimary,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .background(if (chosen) lime else cardDark)
                            .clickable { payer = g.id }
                            .padding(horizontal = 12.dp, vertical = 7.dp)
                            .testTag("tick_payer_${g.id}"),
                    )
                }
            }

            // This row exists only when a receipt callback is given. Its click is switched off
            // while busy, but the row stays visible.
            onAddReceipt?.let { addReceipt ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(HbShape.row)
                        .background(cardDark)
                        .clickable(enabled = !busy, onClick = addReceipt)
                        .padding(10.dp)
                        .testTag("tick_receipt"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TintIcon(R.drawable.hb3d_receipt, HbTint.Peach, size = 40.dp)
                    Text(stringResource(R.string.money_receipt), color = textPrimary, style = HbType.rowTitle, modifier = Modifier.weight(1f).padding(start = 12.dp))
                    Text(
                        stringResource(
                            when {
                                // Busy is checked first, so while a capture runs the label says
                                // adding even if a receipt is already attached.
                                busy -> R.string.money_quick_photo_adding
                                receiptAdded -> R.string.money_receipt_added
                                else -> R.string.money_receipt_add
                            }
                        ),
                        color = limeInk,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
            }

            // Parsed again on every recomposition and null when the text does not parse. That null
            // disables the button below.
            val typed = Ringgit.parse(amount)
            // The click lambda is remembered per typed value and onPay, so it always sends the
            // amount currently shown. Payer is not a key, but the lambda reads the payer state
            // when it is invoked, so the latest chip choice is sent.
            MoneyLimeButton(
                text = stringResource(R.string.money_mark_paid),
                onClick = remember(typed, onPay) {
                    { typed?.let { onPay(it, payer) } }
                },
                modifier = Modifier.testTag("tick_mark_paid"),
                enabled = typed != null && typed > 0 && !busy,
            )
            // Skip stays clickable even while busy and sends neither the amount nor the payer.
            Text(
                stringResource(R.string.money_skip_month),
                color = textSecondary,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable(onClick = onSkip)
                    .padding(8.dp)
                    .testTag("tick_skip"),
            )
        }
    }
}
