/*
 * Draws the family widget. provideGlance gathers everything up front: the family snapshot, the
 * cached own account, the session, and the members' latest locations. It turns these into rows
 * through FamilyWidgetData.rows and then hands them to provideContent. The content shows the
 * values read at that moment.
 */
package io.github.cydaro.homebase.ui.widget

import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import java.time.Instant

/**
 * Who is where, at a glance: one row per account member of the family, built by
 * [FamilyWidgetData.rows].
 */
class FamilyWidget : GlanceAppWidget() {

    /**
     * Exact makes Glance compose for the widget's actual current size.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val widgetContext = words(context)
        val deps = deps(context)

        val snapshot = deps.families().family.value
        val me = deps.auth().cachedMe()
        // A null family here shows the signed-out view below, even when a session exists.
        val family = WidgetData.family(snapshot, me?.family)
        val signedIn = deps.session().peek() != null

        // Rows are built even when signed out. With no family the member list is empty, so rows is
        // empty.
        val rows = FamilyWidgetData.rows(
            members = family?.members.orEmpty(),
            locations = deps.locations().locations.value,
            now = Instant.now(),
        )

        provideContent {
            // Composables inside read widgetContext, not the context passed to provideGlance.
            CompositionLocalProvider(LocalContext provides widgetContext) {
                when {
                    !signedIn || family == null -> SignedOut()
                    else -> FamilyContent(rows)
                }
            }
        }
    }
}
