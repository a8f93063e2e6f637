package io.github.cydaro.homebase.ui.widget

import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import kotlinx.coroutines.flow.first

/**
 * Home-screen widget showing the open items of the family's shopping list.
 */
class ShoppingWidget : GlanceAppWidget() {
    /**
     * Exact makes Glance compose once for each size the launcher reports.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Resolve the family's shopping list and collect its open items, ordered by position.
        val wordsContext = words(context)
        val deps = deps(context)
        val family = WidgetData.family(deps.families().family.value, deps.auth().cachedMe()?.family)
        val listId = family?.shoppingListId
        val items = if (listId == null) {
            emptyList()
        } else {
            // first() takes a single snapshot; later list edits show only after the widget is
            // refreshed.
            deps.lists().items(listId).first()
                .filter { it.doneAt == null }
                .sortedWith(compareBy({ it.position }, { it.id }))
                .map { WidgetItem(it.id, it.text) }
        }
        // Without a session the widget shows the signed-out state instead of the list.
        val signedOut = deps.session().peek() == null
        // All data is loaded before provideContent, so composition reads fixed values and does no
        // I/O.
        provideContent {
            // Content resolves its strings through wordsContext rather than the raw widget
            // context.
            CompositionLocalProvider(LocalContext provides wordsContext) {
                if (signedOut) SignedOut() else ShoppingContent(listId, items)
            }
        }
    }
}
