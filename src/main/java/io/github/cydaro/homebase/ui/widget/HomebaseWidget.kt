package io.github.cydaro.homebase.ui.widget

import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.LocalContext
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import dagger.hilt.android.EntryPointAccessors
import io.github.cydaro.homebase.data.plan.ListItemEntity
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.money.MoneyDueText
import kotlinx.coroutines.flow.first
import java.time.ZonedDateTime

/**
 * The home-screen widget as one [GlanceAppWidget] with four responsive sizes (SMALL / WIDE / TALL /
 * TALLER), from which the launcher picks the one that fits; see [Content] for what each size shows.
 */
class HomebaseWidget : GlanceAppWidget() {

    /**
     * Glance composes Content once for each of these sizes, and the launcher shows whichever fits
     * the space the user gave the widget.
     */
    override val sizeMode = SizeMode.Responsive(setOf(SMALL, WIDE, TALL, TALLER))

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Render in the user's chosen language, not the language `context` happens to report.
        val wrapped = AppLanguage.wrap(context.applicationContext)
        // A GlanceAppWidget is not injected by Hilt, so its dependencies are fetched from the
        // application through an entry point.
        val entryPoint = EntryPointAccessors.fromApplication(wrapped.applicationContext, WidgetEntryPoint::class.java)
        // Read the clock once so the events, shopping and money parts all agree on the same
        // "today", even if loading crosses midnight.
        val now = ZonedDateTime.now()
        val family = WidgetData.family(entryPoint.families().family.value, entryPoint.auth().cachedMe()?.family)
        val data =
            WidgetData.of(
                now = now,
                // The widget is "today", so read exactly today.
                occurrences =
                    entryPoint.events().occurrences(now.toLocalDate(), now.toLocalDate().plusDays(1)).first(),
                // Items left on the family's shopping list; 0 when there is no family or list.
                shoppingLeft =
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
                // Seven days from today, e.g. a due on the 1st covers the 1st through the 8th.
                val moneyToday = now.toLocalDate()
                entryPoint
                    .money()
                    .dues(moneyToday, moneyToday.plusDays(7), moneyToday, family)
                    .first()
            }.getOrDefault(emptyList())
                .let { dues -> MoneyDueText.widget(wrapped.resources, dues, now.toLocalDate()) }
        // Everything is read with first() before composing, so the widget is a snapshot; later
        // changes show only after refresh.
        provideContent {
            // Without this, string resources inside Content would resolve in the system language
            // instead of the chosen one.
            CompositionLocalProvider(LocalContext provides wrapped) {
                Content(
                    data = data.copy(items = shopping, money = money),
                    members = members,
                    today = now.toLocalDate(),
                    shoppingListId = family?.shoppingListId,
                )
            }
        }
    }

    companion object {
        // The sizes `sizeMode` responds to.
        val SMALL = DpSize(110.dp, 110.dp)
        val WIDE = DpSize(250.dp, 110.dp)
        val TALL = DpSize(250.dp, 230.dp)
        val TALLER = DpSize(250.dp, 320.dp)

        /** Repaints every placed widget. */
        suspend fun refresh(context: Context) {
            Widgets.refreshAll(context)
        }
    }
}
