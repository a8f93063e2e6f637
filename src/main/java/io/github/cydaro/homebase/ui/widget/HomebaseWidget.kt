/*
 * Builds the home-screen widget: `provideGlance` reads everything the widget shows from app
 * services reached through a Hilt entry point, then hands that snapshot to `Content` for
 * rendering. `Content` chooses its layout from the signed-in flag and the size Glance is composing
 * for. It shows a lime panel with the next event and, on wide sizes, a scrolling card with money,
 * packing and shopping rows. `CardRow` and `Count` are shared row and badge pieces. `openEvent`
 * and `openShopping` build the intents that tell the app which screen to open.
 */
package io.github.cydaro.homebase.ui.widget

import android.content.Context
import android.content.Intent
import android.text.format.DateFormat
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.provideContent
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
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import dagger.hilt.android.EntryPointAccessors
import io.github.cydaro.homebase.InAppIntent
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.plan.ListItemEntity
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.money.MoneyDueText
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.LightHbColors
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.first

/**
 * The home-screen widget as one [GlanceAppWidget] with four responsive sizes (SMALL / WIDE / TALL /
 * TALLER), from which the launcher picks the one that fits; see [Content] for what each size shows.
 */
class HomebaseWidget : GlanceAppWidget() {

    /**
     * Glance composes `Content` once for each of these four sizes, and `Content` reads `LocalSize`
     * to learn which one it is drawing.
     */
    override val sizeMode = SizeMode.Responsive(setOf(SMALL, WIDE, TALL, TALLER))

    /**
     * Every source is read once with `first()` before `provideContent`, so the widget shows a
     * fixed snapshot. New data appears only when this method runs again, for example through
     * `refresh`.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Render in the user's chosen language, not the language `context` happens to report.
        val wrapped = AppLanguage.wrap(context.applicationContext)
        // Repositories and session are not passed in here; they are fetched from the application's
        // Hilt graph through `WidgetEntryPoint`.
        val entryPoint = EntryPointAccessors.fromApplication(wrapped.applicationContext, WidgetEntryPoint::class.java)
        // `now` is taken once so the event window, the money window and the `today` passed to
        // `Content` all agree on the same date, even close to midnight.
        val now = ZonedDateTime.now()
        // The family may be null; every later step then falls back to no members, no shopping
        // items and a shopping count of 0.
        val family = WidgetData.family(entryPoint.families().family.value, entryPoint.auth().cachedMe()?.family)
        // `data` is built without shopping items or money dues; those are added with `copy` just
        // before rendering.
        val data =
            WidgetData.of(
                now = now,
                // The widget is "today", so read exactly today.
                occurrences =
                    entryPoint.events().occurrences(now.toLocalDate(), now.toLocalDate().plusDays(1)).first(),
                // Items left on the family's shopping list; 0 when there is no family or list.
                shoppingOpen =
                    family?.shoppingListId?.let { listId ->
                        entryPoint.lists().lists.first().firstOrNull { it.id == listId }?.left
                    } ?: 0,
                signedIn = entryPoint.session().peek() != null,
            )
        // Roster straight from the cached family.
        val members = family?.members.orEmpty()
        // Open items of the shopping list, in list order.
        val shopping =
            family?.shoppingListId?.let { listId ->
                entryPoint
                    .lists()
                    .items(listId)
                    .first()
                    .filter { it.doneAt == null }
                    .sortedWith(compareBy(ListItemEntity::position, ListItemEntity::id))
                    .map { WidgetItem(it.id, it.text) }
            } ?: emptyList()
        // Money dues for the coming 7 days; any failure shows as no dues.
        val money =
            runCatching {
                // The same date is both the start of the seven-day window and the "today" that
                // `dues` and `MoneyDueText.widget` measure against.
                val moneyToday = now.toLocalDate()
                // Any exception thrown while querying or collecting dues is caught by the
                // surrounding `runCatching`, which turns it into an empty list, so the money row
                // disappears instead of the widget failing.
                entryPoint
                    .money()
                    .dues(moneyToday, moneyToday.plusDays(7), moneyToday, family)
                    .first()
            }.getOrDefault(emptyList())
                .let { dues -> MoneyDueText.widget(wrapped.resources, dues, now.toLocalDate()) }
        // From here on nothing is fetched; the composition only reads the values gathered above.
        provideContent {
            // Replacing `LocalContext` makes every `ctx.getString` inside `Content` resolve
            // strings in the wrapped language.
            CompositionLocalProvider(LocalContext provides wrapped) {
                Content(
                    data = data.copy(shoppingItems = shopping, moneyDue = money),
                    members = members,
                    today = now.toLocalDate(),
                    shoppingListId = family?.shoppingListId,
                )
            }
        }
    }

    /**
     * `Content` compares its width against `WIDE`, so these sizes decide its layout as well as
     * `sizeMode`.
     */
    companion object {
        // The sizes `sizeMode` responds to.
        val SMALL = DpSize(110.dp, 110.dp)
        /**
         * `WIDE`'s 250 dp width is the threshold for the wide layout. `SMALL`, at 110 dp, is the
         * only size below it, so `SMALL` shows just the lime panel without the card or the icon.
         */
        val WIDE = DpSize(250.dp, 110.dp)
        /**
         * `TALL` and `TALLER` have the same width as `WIDE`; the extra height mostly goes to the
         * scrolling card.
         */
        val TALL = DpSize(250.dp, 230.dp)
        val TALLER = DpSize(250.dp, 320.dp)

        /** Repaints every placed widget. */
        suspend fun refresh(context: Context) {
            // The work is delegated to `Widgets.refreshAll`, which re-runs `provideGlance` for the
            // placed widgets.
            Widgets.refreshAll(context)
        }
    }
}

/**
 * The widget always uses the light palette and fixed ink colours, whatever the system theme is.
 */
private val Palette = LightHbColors
private val Ink = io.github.cydaro.homebase.ui.theme.Ink
private val LimeLight = io.github.cydaro.homebase.ui.theme.LimeLight

/**
 * Widget body: the next event on the lime panel and, when the widget is wide enough,
 * a scrolling card of money, packing and shopping rows below it.
 */
@Composable
internal fun Content(data: WidgetData, members: List<Member>, today: LocalDate,
                     shoppingListId: Long?) {
    val ctx = LocalContext.current
    // For example, the 110 dp `SMALL` size gives `wide = false`, while all three 250 dp sizes give
    // `wide = true`.
    val wide = LocalSize.current.width >= HomebaseWidget.WIDE.width
    // This plain app intent serves both as the whole-widget click and as the fallback for the
    // panel when there is no next event.
    val open = InAppIntent.to(ctx)

    // Whole card opens the app — empty space too.
    Column(GlanceModifier.fillMaxSize().clickable(actionStartActivity(open))) {
        // When signed out, only the message is drawn; `return@Column` skips the panel and the card
        // entirely.
        if (!data.signedIn) {
            Box(GlanceModifier.fillMaxSize()
                .background(ImageProvider(R.drawable.widget_card_bg)).padding(16.dp)
            ) {
                Text(ctx.getString(R.string.widget_signed_out),
                    style = TextStyle(
                        color = ColorProvider(Palette.text1), fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    ))
            }
            return@Column
        }
        val next = data.next

        // Next-event block opens that event's sheet (falls back to opening the app when there is none).
        val hasCard = wide && (data.moneyDue != null
            || (data.packTomorrow > 0 && data.packEvent != null) || data.shoppingOpen > 0)
        // The panel fills the whole widget unless a card follows. For example, `moneyDue` null,
        // `packTomorrow` 3 with `packEvent` null and `shoppingOpen` 0 gives no card, so the panel
        // takes all the space.
        Row(
            (if (hasCard) GlanceModifier.fillMaxWidth() else GlanceModifier.fillMaxSize())
                .background(ImageProvider(R.drawable.widget_lime_bg))
                .padding(horizontal = 14.dp, vertical = 12.dp)
                .clickable(actionStartActivity(
                    if (next != null) openEvent(ctx, next) else open
                )),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight lets the text take all the width left over beside the optional 52 dp
            // icon.
            Column(GlanceModifier.defaultWeight()) {
                if (next != null) {
                    // The tag is added for any start date later than `today`, and it always reads
                    // as the `widget_tomorrow` string.
                    val tomorrow = next.start.toLocalDate().isAfter(today)
                    // All-day events show the all-day label instead of a time; otherwise the time
                    // follows the device's 12- or 24-hour setting.
                    val time = if (next.allDay) ctx.getString(R.string.cal_all_day)
                        else Clock.format(
                            next.start.toLocalTime(),
                            DateFormat.is24HourFormat(ctx),
                        )
                    // `today_tag_time` combines the tag and the time into one string, e.g. the
                    // tomorrow label followed by the formatted time.
                    val timeStr = if (tomorrow)
                        ctx.getString(R.string.today_tag_time,
                            ctx.getString(R.string.widget_tomorrow), time)
                    else time
                    // The time sits in a dark rounded pill with lime text above the title.
                    Text(timeStr,
                        modifier = GlanceModifier.background(Ink)
                            .cornerRadius(10.dp).padding(horizontal = 10.dp, vertical = 3.dp),
                        style = TextStyle(
                            color = ColorProvider(LimeLight), fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                        ), maxLines = 1)
                    Spacer(GlanceModifier.height(6.dp))
                    Text(next.title, maxLines = 2,
                        style = TextStyle(
                            color = ColorProvider(Ink), fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                        ))
                    // First names of the members the event is for, then the place.
                    val who = next.forMemberIds.mapNotNull { id ->
                        members.firstOrNull { it.id == id }?.displayName?.substringBefore(' ')
                    }.ifEmpty { null }?.joinToString(", ")
                    // `who` becomes null when no member id matches, so no leading comma appears.
                    // For example, members "Ann Lee" and "Bo" with place "Park" give "Ann, Bo,
                    // Park".
                    val line = listOfNotNull(who, next.placeText).joinToString(", ")
                    // With no matching members and no place, the line is empty and not drawn.
                    if (line.isNotEmpty()) {
                        Text(line, maxLines = 1,
                            style = TextStyle(color = ColorProvider(Ink), fontSize = 14.sp))
                    }
                } else {
                    // Shown when `data.next` is null; the panel then opens the app itself.
                    Text(ctx.getString(R.string.widget_none), maxLines = 2,
                        style = TextStyle(
                            color = ColorProvider(Ink), fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        ))
                }
            }
            // The icon appears only on wide sizes.
            if (wide) {
                Spacer(GlanceModifier.width(8.dp))
                // A packing icon when the next event has prepare-items; the calendar otherwise.
                Image(
                    ImageProvider(if (next?.prepare?.isNotEmpty() == true)
                        R.drawable.hb3d_backpack else R.drawable.hb3d_spiral_calendar),
                    null, GlanceModifier.size(52.dp))
            }
        }

        // Everything below is the card; it is drawn only when `hasCard` holds.
        if (!hasCard) return@Column
        // The card background stays put; only the inner content scrolls.
        Spacer(GlanceModifier.height(8.dp))
        // `defaultWeight` gives the card exactly the height left under the panel.
        Column(
            GlanceModifier.fillMaxWidth().defaultWeight()
                .background(ImageProvider(R.drawable.widget_card_bg))
                .padding(horizontal = 14.dp, vertical = 10.dp)
        ) {
            // The whole card body scrolls as one list: the money row, the packing row and
            // every shopping item flow together, and each is individually tappable
            // (money/packing → their screen; shopping → Shopping; a tick → complete that item).
            LazyColumn(GlanceModifier.fillMaxSize()) {
                // The extra carries the first seven characters of the ISO date, its year-month
                // part, so the app can open the money screen at the current month.
                data.moneyDue?.let { md ->
                    item {
                        CardRow(R.drawable.hb3d_coin, HbTint.Peach,
                            InAppIntent.to(ctx)
                                .putExtra("homebase.open_money_month",
                                    today.toString().take(7))) {
                            Text(md.name, maxLines = 1,
                                style = TextStyle(
                                    color = ColorProvider(Palette.text1),
                                    fontSize = 15.sp, fontWeight = FontWeight.Bold,
                                ))
                            // The status text is red when the due is overdue and uses the due
                            // colour otherwise.
                            Text(" · ${md.status}", maxLines = 1,
                                style = TextStyle(
                                    color = ColorProvider(if (md.overdue) Palette.danger
                                        else Palette.due),
                                    fontSize = 15.sp, fontWeight = FontWeight.Bold,
                                ))
                        }
                    }
                }
                // The packing row needs both a pack event and a positive count; tapping it opens
                // that event through `openEvent`.
                data.packEvent?.let { ev ->
                    if (data.packTomorrow > 0) item {
                        CardRow(R.drawable.hb3d_backpack, HbTint.Yellow,
                            openEvent(ctx, ev)) {
                            Text(ctx.getString(R.string.widget_pack),
                                modifier = GlanceModifier.defaultWeight(), maxLines = 1,
                                style = TextStyle(
                                    color = ColorProvider(Palette.text1),
                                    fontSize = 15.sp, fontWeight = FontWeight.Bold,
                                ))
                            // The count decides which plural form of the string is used, and it is
                            // also the number shown in the badge.
                            Count(ctx.resources.getQuantityString(
                                R.plurals.widget_pack_count,
                                data.packTomorrow, data.packTomorrow))
                        }
                    }
                }
                // Shopping: a tappable heading (→ Shopping, with its cart icon),
                // then each open item is its own row to tick or tap.
                if (data.shoppingOpen > 0) item {
                    // The heading and all item rows sit inside a single lazy item, so they scroll
                    // as one block.
                    Column(GlanceModifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        Row(GlanceModifier.fillMaxWidth()
                            .clickable(actionStartActivity(openShopping(ctx))),
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(ctx.getString(R.string.widget_shopping_heading),
                                modifier = GlanceModifier.defaultWeight(), maxLines = 1,
                                style = TextStyle(
                                    color = ColorProvider(Palette.text1),
                                    fontSize = 16.sp, fontWeight = FontWeight.Bold,
                                ))
                            Count(ctx.getString(R.string.widget_shopping_count,
                                data.shoppingOpen))
                            Spacer(GlanceModifier.width(6.dp))
                            Image(ImageProvider(R.drawable.hb3d_shopping_cart), null,
                                GlanceModifier.size(32.dp))
                        }
                        // Items pass through `WidgetData.itemsToShow`, which decides which of the
                        // open items reach the widget.
                        for (item in WidgetData.itemsToShow(data.shoppingItems)) {
                            // The ring's content description names the item for accessibility.
                            // When a list id is known, tapping the ring runs `TickShoppingItem`
                            // with the list and item ids as action parameters; without one, the
                            // ring is not tappable.
                            Row(GlanceModifier.fillMaxWidth().padding(top = 8.dp),
                                verticalAlignment = Alignment.CenterVertically) {
                                // Tick → complete this item (only when a list is known).
                                Image(ImageProvider(R.drawable.ic_widget_ring),
                                    ctx.getString(R.string.widget_tick_item, item.text),
                                    (if (shoppingListId != null)
                                        GlanceModifier.clickable(actionRunCallback<TickShoppingItem>(
                                            actionParametersOf(
                                                TickShoppingItem.LIST to shoppingListId,
                                                TickShoppingItem.ITEM to item.id,
                                            ))) else GlanceModifier)
                                        .size(24.dp).padding(1.dp))
                                Spacer(GlanceModifier.width(10.dp))
                                // Tapping the item text opens the Shopping screen instead of
                                // ticking the item.
                                Text(item.text,
                                    modifier = GlanceModifier.defaultWeight()
                                        .clickable(actionStartActivity(openShopping(ctx))),
                                    maxLines = 1,
                                    style = TextStyle(
                                        color = ColorProvider(Palette.text1),
                                        fontSize = 15.sp, fontWeight = FontWeight.Medium,
                                    ))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * `CardRow` draws one tappable card row: the whole row starts `intent`, and the icon sits in a 34
 * dp rounded square coloured with the first colour of the tint's pair. `getValue` throws if `tint`
 * has no entry in `Palette.tints`.
 */
@Composable
private fun CardRow(icon: Int, tint: HbTint, intent: Intent,
                    content: @Composable RowScope.() -> Unit) {
    Row(GlanceModifier.fillMaxWidth().padding(vertical = 4.dp)
        .clickable(actionStartActivity(intent)),
        verticalAlignment = Alignment.CenterVertically) {
        Box(GlanceModifier.size(34.dp)
            .background(Palette.tints.getValue(tint).first).cornerRadius(11.dp),
            contentAlignment = Alignment.Center) {
            Image(ImageProvider(icon), null, GlanceModifier.size(24.dp))
        }
        Spacer(GlanceModifier.width(10.dp))
        content()
    }
}

/**
 * `Count` is a small rounded badge in secondary text colour, used for the packing and shopping
 * counts.
 */
@Composable
private fun Count(text: String) {
    Text(text,
        modifier = GlanceModifier.background(Palette.raised).cornerRadius(9.dp)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        style = TextStyle(
            color = ColorProvider(Palette.text2), fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        ))
}

/**
 * `Intent.filterEquals` ignores extras, so without a distinct action two event rows would share
 * one `PendingIntent`. The app then reads the event id and occurrence from the extras.
 */
private fun openEvent(ctx: Context, o: Occurrence): Intent =
    InAppIntent.to(ctx)
        // A distinct action per occurrence keeps the PendingIntents of different rows apart.
        .setAction("homebase.widget.event.${o.eventId}.${o.occurrence}")
        .putExtra("homebase.open_event_id", o.eventId)
        .putExtra("homebase.open_occurrence", o.occurrence)

/**
 * The fixed action keeps this intent separate from the per-event intents. The `open` extra tells
 * the app to show Shopping.
 */
private fun openShopping(ctx: Context): Intent =
    InAppIntent.to(ctx)
        .setAction("homebase.widget.shopping")
        .putExtra("open", "shopping")
