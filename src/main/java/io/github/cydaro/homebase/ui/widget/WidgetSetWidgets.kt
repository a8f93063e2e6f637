/*
 * Glance content for the app's home-screen widgets: a signed-out card, family positions, the next
 * event, the shopping list, what to bring, and quick actions. Each composable reads its Context
 * from LocalContext and draws data that has already been prepared (FamilyRow, WidgetData,
 * BagWidgetData). Taps mostly start an Activity through InAppIntent.to or openWith, with extras
 * saying what to open. The shopping widget instead runs the TickShoppingItem callback. deps and
 * words are helpers for code that has no injection: one gets the Hilt entry point, the other a
 * Context whose resources follow the app's language.
 */
package io.github.cydaro.homebase.ui.widget

import android.content.Context
import android.content.Intent
import android.text.format.DateFormat
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import dagger.hilt.android.EntryPointAccessors
import io.github.cydaro.homebase.InAppIntent
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.limeDeep
import java.time.LocalDateTime
import java.time.format.TextStyle

/**
 * Looks up WidgetEntryPoint through Hilt from the application context, so widget code can reach
 * app-scoped dependencies without being injected itself.
 */
internal fun deps(context: Context): WidgetEntryPoint = EntryPointAccessors.fromApplication(
    context.applicationContext, WidgetEntryPoint::class.java)

/**
 * The application context wrapped in the app's chosen language, so its resources
 * resolve in that language rather than the phone's.
 */
internal fun words(context: Context): Context = AppLanguage.wrap(context.applicationContext)

/* ── Signed out ─────────────────────────────────────────────────────────── */

@Composable
internal fun SignedOut() {
    // The signed-out card makes the whole card one tap target that opens the app, with no extras.
    val context = LocalContext.current
    Box(
        modifier = GlanceModifier.fillMaxSize()
            .background(ImageProvider(R.drawable.widget_card_bg)).padding(14.dp)
            .clickable(actionStartActivity(InAppIntent.to(context))),
    ) {
        Text(context.getString(R.string.widget_signed_out), style = wText(sp = 15, bold = true))
    }
}

/* ── Family positions ───────────────────────────────────────────────────── */

@Composable
internal fun FamilyContent(list: List<FamilyRow>) {
    // Shows a header with a sharing count, then one scrollable row per family member. Tapping the
    // card opens openWith with "map"; tapping a row adds a member id on top of that.
    val context = LocalContext.current
    Column(
        modifier = GlanceModifier.fillMaxSize()
            .background(ImageProvider(R.drawable.widget_card_bg))
            .padding(horizontal = 14.dp, vertical = 12.dp)
            .clickable(actionStartActivity(openWith(context, "map"))),
    ) {
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // defaultWeight lets the title take the remaining width, which pushes the count badge
            // to the right edge.
            Text(context.getString(R.string.widget_family_name),
                modifier = GlanceModifier.defaultWeight(), style = wText(sp = 16, bold = true))
            // The string gets two numbers: how many members FamilyWidgetData.sharing counts in the
            // list, and the total list size.
            Count(context.getString(R.string.widget_family_count, FamilyWidgetData.sharing(list), list.size))
        }
        Spacer(GlanceModifier.height(6.dp))
        // A LazyColumn lets the list scroll inside the widget when there are more members than fit
        // the height.
        LazyColumn(modifier = GlanceModifier.fillMaxSize()) {
            items(list.size) { i ->
                val row = list[i]
                Row(
                    modifier = GlanceModifier.fillMaxWidth().padding(vertical = 4.dp).clickable(
                        actionStartActivity(
                            openWith(context, "map") {
                                // A distinct action per member is needed because Android treats
                                // PendingIntents that differ only in extras as equal. Without it
                                // every row could reuse one PendingIntent and open the same
                                // member.
                                it.action = "homebase.widget.member.${row.memberId}"
                                it.putExtra("homebase.open_member", row.memberId)
                            },
                        ),
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Face(row.letter, row.colour)
                    Spacer(GlanceModifier.width(9.dp))
                    Column(modifier = GlanceModifier.defaultWeight()) {
                        Text(row.name, style = wText(sp = 14, bold = true), maxLines = 1)
                        // Stays on one line, so long street or place names get cut off rather than
                        // growing the row.
                        Text(
                            familyLine(context, row.line),
                            style = wText(sp = 12, color = wPalette.text2), maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}

/** The second line of a family row: where the member is, or why that isn't shown. */
private fun familyLine(context: Context, line: FamilyLine): String {
    // Driving fills the speed into its string, and Near fills in the street. At shows the place
    // text exactly as given. Moving, Paused, Off and Unknown map to fixed strings.
    val text = when (line) {
        is FamilyLine.Driving -> context.getString(R.string.where_driving, line.kmh)
        FamilyLine.Moving -> context.getString(R.string.where_moving)
        is FamilyLine.At -> line.place
        is FamilyLine.Near -> context.getString(R.string.where_near, line.street)
        FamilyLine.Paused -> context.getString(R.string.widget_family_paused)
        FamilyLine.Off -> context.getString(R.string.widget_family_off)
        FamilyLine.Unknown -> context.getString(R.string.widget_family_unknown)
    }
    return text
}

/* ── What's next ────────────────────────────────────────────────────────── */

@Composable
internal fun NextContent(
    data: WidgetData,
    /** Member id -> display name, for showing who the event is for. */
    names: Map<Long, String>,
    now: LocalDateTime,
) {
    // Renders the next upcoming event on the lime card: a countdown pill, the title, who it is
    // for, and a bring summary pinned to the bottom.
    val context = LocalContext.current
    val next = data.next
    // With an event, the tap opens that exact occurrence; without one, it just opens the app.
    val open = if (next != null) openEventIntent(context, next.eventId, next.occurrence)
    else InAppIntent.to(context)
    Column(
        modifier = GlanceModifier.fillMaxSize()
            .background(ImageProvider(R.drawable.widget_lime_bg))
            .padding(horizontal = 14.dp, vertical = 12.dp).clickable(actionStartActivity(open)),
    ) {
        // With nothing upcoming, only the message is shown. return@Column leaves just this layout
        // lambda, so the card background and click still apply.
        if (next == null) {
            Text(context.getString(R.string.widget_none),
                style = wText(sp = 16, bold = true, color = wInk), maxLines = 3)
            return@Column
        }
        // Follows the phone's 12/24-hour setting rather than the app's, so the time matches the
        // system clock.
        val is24 = DateFormat.is24HourFormat(context)
        // Countdown.of picks one of three forms. Now gives a fixed string and InMinutes fills in a
        // minute count. At shows a clock time, and when its tomorrow flag is set the time is put
        // into today_tag_time together with the "tomorrow" word.
        val countdownText = when (val countdown = Countdown.of(now, next.start.toLocalDateTime())) {
            Countdown.Now -> context.getString(R.string.widget_next_now)
            is Countdown.InMinutes -> context.getString(R.string.widget_next_in, countdown.minutes)
            is Countdown.At -> {
                val shown = Clock.format(countdown.time, is24)
                if (countdown.tomorrow) context.getString(
                    R.string.today_tag_time, context.getString(R.string.widget_tomorrow), shown)
                else shown
            }
        }
        // A pill made of the ink background, rounded corners and lime text, sized to its text.
        Text(
            countdownText,
            modifier = GlanceModifier.background(wInk).cornerRadius(10.dp)
                .padding(horizontal = 10.dp, vertical = 3.dp),
            style = wText(sp = 12, bold = true, color = wLime), maxLines = 1,
        )
        Spacer(GlanceModifier.height(6.dp))
        Text(next.title, style = wText(sp = 16, bold = true, color = wInk), maxLines = 2)
        // Who the event is for; left out when no assigned member has a known name.
        val forWhom = next.forMemberIds.mapNotNull { names[it] }.joinToString(", ")
        if (forWhom.isNotEmpty()) {
            Text(forWhom, style = wText(sp = 12, color = wInk), maxLines = 1)
        }
        // An empty weighted spacer takes up the leftover height, which keeps the bring row at the
        // bottom of the card.
        Spacer(GlanceModifier.defaultWeight())
        // What this event needs brought, and how many of those aren't ready yet.
        val bring = next.prepare.filter { it.kind == PrepKind.BRING }
        if (bring.isNotEmpty()) {
            // For example, three BRING items with one ready gives missing = 2 and the plural text
            // for 2. If all are ready, widget_next_ready is shown instead.
            val missing = bring.count { !it.ready }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    provider = ImageProvider(R.drawable.hb3d_backpack), contentDescription = null,
                    modifier = GlanceModifier.size(26.dp),
                )
                Spacer(GlanceModifier.width(6.dp))
                // missing is passed twice: first to pick the plural form, then as the format
                // argument.
                val zones = if (missing > 0) context.resources.getQuantityString(
                    R.plurals.widget_next_pack, missing, missing,
                ) else context.getString(R.string.widget_next_ready)
                Text(zones, style = wText(sp = 13, bold = true, color = wInk), maxLines = 1)
            }
        }
    }
}

/** Opens one occurrence of an event in the app. */
private fun openEventIntent(
    context: Context,
    eventId: Long,
    occurrenceKey: String,
): Intent = InAppIntent.to(context).apply {
    // The event id and occurrence key both go into the action so each occurrence gets its own
    // PendingIntent, for the same reason as the member rows.
    action = "homebase.widget.event.$eventId.$occurrenceKey"
    putExtra("homebase.open_event_id", eventId)
    putExtra("homebase.open_occurrence", occurrenceKey)
}

/* ── Shopping list ──────────────────────────────────────────────────────── */

@Composable
internal fun ShoppingContent(listId: Long?, list: List<WidgetItem>) {
    // Lists shopping items, each with a tick ring. It has no click on the whole card, so that
    // tapping the ring does not also open the app.
    val context = LocalContext.current
    // One intent is shared by the title and every item's text, so both open the shopping screen.
    val open = openWith(context, "shopping")
    Column(
        modifier = GlanceModifier.fillMaxSize()
            .background(ImageProvider(R.drawable.widget_card_bg))
            .padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(context.getString(R.string.widget_list_name), maxLines = 1,
                modifier = GlanceModifier.defaultWeight().clickable(actionStartActivity(open)),
                style = wText(sp = 16, bold = true))
            // The badge is shown only when there are items, and it counts the full list passed in.
            if (list.isNotEmpty()) Count(context.getString(R.string.widget_shopping_count, list.size))
            Spacer(GlanceModifier.width(6.dp))
            // "+" opens the add-item screen.
            Box(
                modifier = GlanceModifier.size(30.dp).background(limeDeep).cornerRadius(10.dp)
                    .clickable(actionStartActivity(openWith(context, "add_item"))),
                contentAlignment = Alignment.Center,
            ) { Text("+", style = wText(sp = 16, bold = true, color = Color.White)) }
        }
        Spacer(GlanceModifier.height(4.dp))
        // An empty list gets a message and an early return, but the header and "+" button stay.
        if (list.isEmpty()) {
            Text(context.getString(R.string.widget_list_empty),
                modifier = GlanceModifier.padding(top = 8.dp),
                style = wText(sp = 14, color = wPalette.text2))
            return@Column
        }
        LazyColumn(modifier = GlanceModifier.fillMaxSize()) {
            // Rows come from WidgetData.itemsToShow(list), not from the raw list the header
            // counts.
            val shown = WidgetData.itemsToShow(list)
            items(shown.size) { i ->
                val item = shown[i]
                Row(
                    modifier = GlanceModifier.fillMaxWidth().padding(top = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Ticking an item needs a known list to write to.
                    val tickMod = if (listId != null) GlanceModifier.clickable(
                        actionRunCallback<TickShoppingItem>(
                            actionParametersOf(
                                TickShoppingItem.LIST to listId,
                                TickShoppingItem.ITEM to item.id,
                            ),
                        ))
                    else GlanceModifier
                    // Only the ring carries the tick action, and only when listId is known. Its
                    // content description names the item, so screen readers announce which item
                    // gets ticked.
                    Image(
                        provider = ImageProvider(R.drawable.ic_widget_ring),
                        contentDescription = context.getString(R.string.widget_tick_item, item.text),
                        modifier = tickMod.size(24.dp).padding(1.dp),
                    )
                    Spacer(GlanceModifier.width(10.dp))
                    Text(item.text, maxLines = 1,
                        modifier = GlanceModifier.defaultWeight().clickable(actionStartActivity(open)),
                        style = wText(sp = 14))
                }
            }
        }
    }
}

/* ── What to bring ──────────────────────────────────────────────────────── */

@Composable
internal fun BagContent(data: BagWidgetData) {
    // Shows the bags for today or tomorrow with their subjects and what to bring. The whole card
    // opens the app.
    val context = LocalContext.current
    // Short weekday name in the first locale of the Context's configuration.
    val dayName = data.day.dayOfWeek.getDisplayName(
        TextStyle.SHORT, context.resources.configuration.locales[0])
    // The background is the first colour of the yellow tint pair, drawn as a rounded card rather
    // than the card drawable the other widgets use.
    Column(
        modifier = GlanceModifier.fillMaxSize()
            .background(wPalette.tints.getValue(HbTint.Yellow).first).cornerRadius(22.dp)
            .padding(horizontal = 14.dp, vertical = 12.dp)
            .clickable(actionStartActivity(InAppIntent.to(context))),
    ) {
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Picks the today or tomorrow title from data.tomorrow, and both fill in the weekday
            // name.
            Text(
                context.getString(
                    if (data.tomorrow) R.string.widget_bag_tomorrow else R.string.widget_bag_today,
                    dayName),
                maxLines = 1, modifier = GlanceModifier.defaultWeight(),
                style = wText(sp = 15, bold = true, color = wInk))
            Image(
                provider = ImageProvider(R.drawable.hb3d_backpack), contentDescription = null,
                modifier = GlanceModifier.size(28.dp),
            )
        }
        // With no bags, a message replaces the list and the rest of the layout is skipped.
        if (data.bags.isEmpty()) {
            Text(context.getString(R.string.widget_bag_none),
                style = wText(sp = 13, color = wInk),
                modifier = GlanceModifier.padding(top = 6.dp))
            return@Column
        }
        LazyColumn(modifier = GlanceModifier.fillMaxSize()) {
            items(data.bags.size) { i ->
                val bag = data.bags[i]
                Column(modifier = GlanceModifier.fillMaxWidth().padding(top = 8.dp)) {
                    Text(bag.name, maxLines = 1, style = wText(sp = 14, bold = true, color = wInk))
                    // Subjects are joined with a middle dot and may wrap to two lines.
                    Text(bag.subjects.joinToString(" · "), maxLines = 2,
                        style = wText(sp = 12, color = wInk))
                    // The bring line appears only for bags that have something to bring.
                    if (bag.bring.isNotEmpty()) {
                        Text(context.getString(R.string.widget_bag_bring, bag.bring.joinToString(", ")),
                            maxLines = 2, style = wText(sp = 12, bold = true, color = wInk))
                    }
                }
            }
        }
    }
}

/* ── Quick actions ──────────────────────────────────────────────────────── */

@Composable
internal fun QuickContent() {
    // Four equal-width buttons in a row. Three use QuickButton with a tinted icon, each opening
    // openWith with its own action string. SOS is built inline as a red box holding text instead
    // of an icon.
    val context = LocalContext.current
    Row(
        modifier = GlanceModifier.fillMaxSize()
            .background(ImageProvider(R.drawable.widget_card_bg))
            .padding(horizontal = 6.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        QuickButton(R.drawable.hb3d_memo, HbTint.Lavender, R.string.widget_quick_paste, "paste")
        QuickButton(R.drawable.hb3d_round_pushpin, HbTint.Mint, R.string.widget_quick_checkin, "checkin")
        QuickButton(R.drawable.hb3d_shopping_cart, HbTint.Yellow, R.string.widget_quick_add, "add_item")
        Column(
            modifier = GlanceModifier.defaultWeight()
                .clickable(actionStartActivity(openWith(context, "sos"))),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The SOS word appears both inside the red box and as the label under it.
            Box(
                modifier = GlanceModifier.size(40.dp).background(wPalette.danger).cornerRadius(14.dp),
                contentAlignment = Alignment.Center,
            ) { Text(context.getString(R.string.widget_quick_sos), style = wText(sp = 12, bold = true, color = Color.White)) }
            // Labelled like the other buttons.
            Text(
                context.getString(R.string.widget_quick_sos),
                style = wText(sp = 11, bold = true, color = wInk), maxLines = 1,
            )
        }
    }
}

/**
 * The RowScope receiver gives access to defaultWeight, so each button takes an equal share of the
 * row. It draws the icon on the first colour of its tint pair, with the label string below.
 */
@Composable
private fun RowScope.QuickButton(drawable: Int, tint: HbTint, label: Int, action: String) {
    val context = LocalContext.current
    Column(
        modifier = GlanceModifier.defaultWeight()
            .clickable(actionStartActivity(openWith(context, action))),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = GlanceModifier.size(40.dp).background(wPalette.tints.getValue(tint).first).cornerRadius(14.dp),
            contentAlignment = Alignment.Center,
        ) { Image(provider = ImageProvider(drawable), contentDescription = null, modifier = GlanceModifier.size(26.dp)) }
        Text(context.getString(label), style = wText(sp = 11, bold = true, color = wInk), maxLines = 1)
    }
}

/* ── Shared bits ────────────────────────────────────────────────────────── */

@Composable
private fun Count(text: String) {
    // A small rounded badge on the raised colour, used for the counts in the family and shopping
    // headers.
    Text(text,
        modifier = GlanceModifier.background(wPalette.raised).cornerRadius(9.dp)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        style = wText(sp = 11, bold = true, color = wPalette.text2))
}
