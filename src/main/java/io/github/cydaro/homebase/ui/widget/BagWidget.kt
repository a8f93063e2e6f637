/*
 * Renders the bag checklist home-screen widget. provideGlance gathers everything before composing:
 * the family's members, the school holidays for the day shown and whether a session exists. It
 * then builds BagWidgetData and passes it to BagContent, or to SignedOut when there is no session.
 */
package io.github.cydaro.homebase.ui.widget

import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import io.github.cydaro.homebase.ui.today.TomorrowBag
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first

/** The bag checklist widget. */
class BagWidget : GlanceAppWidget() {
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val localized = words(context)
        val deps = deps(context)
        // Read once so the holiday lookup day and BagWidgetData.of agree on the day, even at the
        // FROM boundary.
        val now = LocalDateTime.now()
        val family = WidgetData.family(deps.families().family.value, deps.auth().cachedMe()?.family)
        // Holidays are looked up for the day whose bag the widget shows; if the
        // lookup fails, the bag is shown without holidays.
        val lookup =
            if (now.toLocalTime().isBefore(TomorrowBag.FROM)) now.toLocalDate() else now.toLocalDate().plusDays(1)
        val holidays = runCatching { deps.events().schoolHolidays(lookup, lookup).first() }.getOrDefault(emptyList())
        val data = BagWidgetData.of(family?.members ?: emptyList(), now, holidays)
        val signedIn = deps.session().peek() != null

        provideContent {
            // Children that read LocalContext get the context from words, not the raw one.
            CompositionLocalProvider(LocalContext provides localized) {
                if (signedIn) BagContent(data) else SignedOut()
            }
        }
    }
}
