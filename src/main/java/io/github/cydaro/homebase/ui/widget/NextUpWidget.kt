/*
 * Renders the next-up widget from one snapshot of the family, the signed-in user and the events
 * from today to tomorrow. All of it is gathered before provideContent, so the composition only
 * reads fixed values. Member ids map to first names for NextContent, and signed-out users get
 * SignedOut.
 */
package io.github.cydaro.homebase.ui.widget

import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import kotlinx.coroutines.flow.first
import java.time.ZonedDateTime

// What's next for the family, with members shown by their first names.
class NextUpWidget : GlanceAppWidget() {
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val localized = words(context)
        val deps = deps(context)
        val now = ZonedDateTime.now()
        val cached = deps.families().family.value
        val me = deps.auth().cachedMe()
        val family = WidgetData.family(cached, me?.family)

        // first() takes a single emission of the flow, so the widget shows a snapshot rather than
        // following later changes.
        val events = deps.events().occurrences(now.toLocalDate(), now.toLocalDate().plusDays(1)).first()
        val data = WidgetData.of(now, events, 0, signedIn = deps.session().peek() != null)

        // Keeps the text before the first space, so "Ada Lovelace" becomes "Ada" and a one-word
        // name stays whole. With no family, the map is empty.
        val recorded = family?.members.orEmpty().associate { it.id to it.displayName.substringBefore(' ') }
        provideContent {
            CompositionLocalProvider(LocalContext provides localized) {
                if (!data.signedIn) SignedOut() else NextContent(data, recorded, now.toLocalDateTime())
            }
        }
    }
}
