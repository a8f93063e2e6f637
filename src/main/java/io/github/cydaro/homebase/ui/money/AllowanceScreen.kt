/*
 * Draws the detail screen for one allowance line from an AllowanceUiState and reports every user
 * action back through callbacks, holding no data of its own. Nothing is drawn until the state has
 * a line. The screen then shows, top to bottom, a summary card that compares the recorded spending
 * against the budget, a warning when spending is over, the spends newest first, and the linked
 * shops. Two pieces of local UI state decide what is shown: pendingDelete is the spend waiting for
 * delete confirmation, and addOpen is whether the shop-picker menu is open.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.Spend
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.SwipeButton
import io.github.cydaro.homebase.ui.common.SwipeRow
import io.github.cydaro.homebase.ui.common.TintCard
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.Danger
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextMuted
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter

// Built on each read so it follows the current app language.
private val SHORT_DAY: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale)

/** The Allowance detail: the recorded amount, where it went, and the linked shops. */
@Composable
fun AllowanceScreen(
    state: AllowanceUiState,
    onLink: (shopId: Long, commitmentId: Long?) -> Unit,
    onDeleteSpend: (Spend) -> Unit,
    onEditSpend: (Spend) -> Unit = {},
    onQuickAdd: () -> Unit,
    onBack: () -> Unit,
    onNewShop: () -> Unit = {},
    onOpenReceipt: (String) -> Unit = {},
) {
    // Returns before any layout, so the screen stays empty until a line is loaded.
    val line = state.line ?: return
    val use = line.allowance
    // Formats the period as a localized month and year. When the period text is not in the
    // year-month form that YearMonth.parse accepts, the raw period is shown instead of throwing.
    val monthLabel = runCatching {
        YearMonth.parse(line.period).format(DateTimeFormatter.ofPattern("MMMM yyyy", AppLanguage.locale))
    }.getOrDefault(line.period)
    // Today is taken in a fixed Asia/Kuala_Lumpur zone, not the device zone, so the "today" label
    // on spends follows that zone's calendar day.
    val today = LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur"))
    // Remembered per state. It maps a member id to the first word of that member's display name
    // and returns null for a null or unknown id, so the meta line simply leaves out the payer.
    val memberName = remember(state) { { id: Long? -> state.members.find { it.id == id }?.displayName?.substringBefore(' ') } }

    Column(Modifier.fillMaxSize().background(Night).statusBarsPadding().navigationBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        MoneyTopBar(line.name, onBack, stringResource(R.string.money_quick_add), "allowance_quick_add", onQuickAdd)

        // Summary card: the recorded amount is the hero, the budget a small caption below, and a meter
        // when there is a budget.
        run {
            val art = MoneyArtwork.of(line.name, "allowance")
            Box(Modifier.fillMaxWidth()) {
                TintCard(art.tint, Modifier.fillMaxWidth()) { ink ->
                    Text(
                        stringResource(R.string.money_c_allowance_recorded_title, monthLabel),
                        color = ink, style = HbType.meta.copy(fontWeight = FontWeight.Bold), modifier = Modifier.padding(top = 4.dp, end = 96.dp),
                    )
                    // The end paddings on these texts keep them clear of the 3D artwork that the
                    // Box overlays at the card's top end.
                    Text(rm(use?.recordedSen ?: 0L), color = ink, style = HbType.figure.copy(fontFeatureSettings = "tnum"), modifier = Modifier.padding(top = 4.dp, end = 80.dp))
                    Text(stringResource(R.string.money_allowance_of, rm(line.amountSen ?: 0L, true)), color = ink, style = HbType.meta, modifier = Modifier.padding(end = 80.dp))
                    val cap = line.amountSen
                    // The meter is shown only for a positive budget, which also keeps the ratio
                    // from dividing by zero. For example, 7500 sen recorded against a 10000 sen
                    // budget gives a fill of 0.75.
                    if (cap != null && cap > 0) {
                        MoneyMeter((use?.recordedSen ?: 0L).toFloat() / cap, Modifier.fillMaxWidth(0.62f).padding(top = 12.dp, bottom = 4.dp), ink.copy(alpha = 0.15f), ink, 10)
                    }
                }
                // This is declared after the card inside the Box, so it draws on top of the card,
                // nudged up and left of the corner.
                Hb3D(art.res, 92.dp, Modifier.align(Alignment.TopEnd).offset(x = (-10).dp, y = (-4).dp))
            }
        }
        // The warning appears only when overSen is above zero. That test can pass only with a
        // non-null use, which is what the use!! below depends on.
        if ((use?.overSen ?: 0L) > 0) {
            Text(stringResource(R.string.money_allowance_over, rm(use!!.overSen, true)), color = PotAmber, style = HbType.body.copy(fontWeight = FontWeight.Bold))
        }

        MoneySection(stringResource(R.string.money_c_allowance_where))
        // Destructive delete confirms first.
        var pendingDelete by remember { mutableStateOf<Spend?>(null) }
        // While a spend is pending, the confirm dialog shows. Confirming clears pendingDelete
        // before calling onDeleteSpend, and dismissing only clears it, so the spend stays.
        pendingDelete?.let { target ->
            // Warn, don't block, on a linked pay item.
            val note = if (target.payItemUuid != null) stringResource(R.string.money_spend_pay_item_note) else null
            ConfirmDialog(
                stringResource(R.string.money_spend_delete_title, SpendRow.title(target)),
                listOfNotNull(stringResource(R.string.money_spend_delete_body), note),
                stringResource(R.string.money_delete), onConfirm = { pendingDelete = null; onDeleteSpend(target) }, onDismiss = { pendingDelete = null },
            )
        }
        // Spends are sorted by descending spentOn text, so the newest-first order depends on
        // spentOn strings sorting the same way as their dates.
        Column(Modifier.fillMaxWidth().clip(HbShape.card).background(CardDark)) {
            // The empty message appears only when there are no spends. Otherwise the rows below
            // fill the card.
            if (state.spends.isEmpty()) Text(stringResource(R.string.money_allowance_nothing), color = TextMuted, style = HbType.body, modifier = Modifier.padding(16.dp))
            // Newest first.
            state.spends.sortedByDescending { it.spentOn }.forEach { s ->
                // Tap a spend to edit; swipe to delete (asks first).
                SwipeRow(
                    key = s.id,
                    buttons = listOf(SwipeButton(stringResource(R.string.money_delete), "allowance_spend_delete_${s.id}", Danger, { pendingDelete = s })),
                    onClick = { onEditSpend(s) },
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp).testTag("allowance_spend_${s.id}"),
                    shape = RoundedCornerShape(0.dp),
                ) {
                    // A spend with neither a visit nor a shop name gets the lavender pencil icon.
                    // Every other spend gets shop artwork keyed by its shop name, or by its what
                    // text when there is no shop name.
                    val art = if (s.visitId == null && s.shopName == null) MoneyArt(R.drawable.hb3d_pencil, HbTint.Lavender)
                    else MoneyArtwork.shop(s.shopName ?: s.what)
                    TintIcon(art.res, art.tint)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(SpendRow.title(s), color = TextPrimary, style = HbType.rowTitle)
                        // Only the first ten characters are parsed, so a spentOn that carries a
                        // time after the date still yields a day. Text that cannot be parsed gives
                        // null.
                        val day = runCatching { LocalDate.parse(s.spentOn.take(10)) }.getOrNull()
                        // The label is "today" when the day matches the fixed-zone today,
                        // otherwise the short localized day and month. When parsing failed, the
                        // raw spentOn text is shown.
                        val dateLabel = if (day == today) stringResource(R.string.money_today) else day?.format(SHORT_DAY) ?: s.spentOn
                        // The quick-add tag applies only to spends that have no visit.
                        val quick = if (s.visitId != null) null else stringResource(R.string.money_quick_add_lower)
                        // "<date> · shop · paid by · quick" — a spend with a shop drops the quick tag.
                        val shop = SpendRow.shop(s)
                        // Null parts are dropped before joining. A spend with a shop and a known
                        // payer therefore reads as date · shop · name, while a quick spend with no
                        // shop and an unknown payer reads as date · quick.
                        Text(listOfNotNull(dateLabel, shop, memberName(s.paidBy), if (shop != null) null else quick).joinToString(" · "), color = TextSecondary, style = HbType.meta)
                    }
                    // Opens the stored receipt.
                    s.receiptUrl?.let { url ->
                        val receiptLabel = stringResource(R.string.money_receipt_for, SpendRow.title(s))
                        // The receipt button is present only when the spend has a receiptUrl. The
                        // semantics label gives screen readers the spend's title, since the
                        // visible glyph carries no words.
                        Text("🧾", fontSize = 18.sp, modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable { onOpenReceipt(url) }.semantics { contentDescription = receiptLabel }.padding(horizontal = 6.dp))
                    }
                    // The amount shown is the spend's countedSen.
                    Text(rm(s.countedSen), color = TextPrimary, style = Tabular)
                }
            }
        }

        // Shops linked to this allowance.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight makes the section title take the spare width, which pushes the add
            // control to the row's end.
            MoneySection(stringResource(R.string.money_c_allowance_shops), Modifier.weight(1f))
            // This flag lives next to the anchor text, so the dropdown opens relative to that
            // text.
            var addOpen by remember { mutableStateOf(false) }
            Box {
                Text(stringResource(R.string.money_add_plus), color = LimeInk, style = HbType.body.copy(fontWeight = FontWeight.Bold), modifier = Modifier.clickable { addOpen = true }.padding(6.dp).testTag("allowance_add_shop"))
                DropdownMenu(expanded = addOpen, onDismissRequest = { addOpen = false }) {
                    // Offers only the shops whose id is not already among the linked shops,
                    // recomputed each time the menu composes.
                    val addable = state.shops.filter { shop -> state.linked.none { it.id == shop.id } }
                    // The "no shops" note replaces the shop list, but the new-shop item below
                    // still appears.
                    if (addable.isEmpty()) Text(stringResource(R.string.money_allowance_no_shops), color = TextMuted, style = HbType.meta, modifier = Modifier.padding(16.dp))
                    // Linking passes the line's commitmentId along with the chosen shop's id, and
                    // the menu closes first.
                    addable.forEach { p ->
                        DropdownMenuItem(text = { Text(p.name) }, onClick = { addOpen = false; onLink(p.id, line.commitmentId) })
                    }
                    // Create a brand-new shop.
                    DropdownMenuItem(text = { Text("") }, onClick = { addOpen = false; onNewShop() }, modifier = Modifier.testTag("allowance_new_shop"))
                }
            }
        }
        // Lists the linked shops, or a hint when there are none.
        Column(Modifier.fillMaxWidth().clip(HbShape.card).background(CardDark)) {
            if (state.linked.isEmpty()) Text(stringResource(R.string.money_allowance_shops_hint), color = TextMuted, style = HbType.meta, modifier = Modifier.padding(16.dp))
            state.linked.forEach { p ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    val art = MoneyArtwork.shop(p.name)
                    TintIcon(art.res, art.tint)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(p.name, color = TextPrimary, style = HbType.rowTitle)
                        Text(stringResource(R.string.money_saved_place), color = TextSecondary, style = HbType.meta)
                    }
                    // Unlinking reuses onLink with a null commitment id rather than a separate
                    // callback.
                    Text(stringResource(R.string.money_unlink), color = TextSecondary, style = HbType.meta.copy(fontWeight = FontWeight.Bold), modifier = Modifier.clickable { onLink(p.id, null) }.padding(6.dp))
                }
            }
        }
    }
}
