package io.github.cydaro.homebase.ui.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll

/**
 * Pushes fresh widget content.
 */
object Widgets {
    /** Re-render every widget kind. Failures in one never block the rest. */
    suspend fun refreshAll(context: Context) {
        // Updates run one after another in list order, and errors are discarded, so refreshAll
        // returns normally even if every update fails.
        listOf<GlanceAppWidget>(
            HomebaseWidget(),
            FamilyWidget(),
            NextUpWidget(),
            ShoppingWidget(),
            BagWidget(),
            QuickWidget(),
        ).forEach { runCatching { it.updateAll(context) } }
    }
}
