package io.github.cydaro.homebase.ui.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import dagger.hilt.android.EntryPointAccessors
import io.github.cydaro.homebase.data.plan.ListOp
import io.github.cydaro.homebase.data.plan.ListOutbox

/**
 * Ticks an item off directly from the home-screen widget, kicks the [ListOutbox] so the change
 * is uploaded, and refreshes every widget.
 */
class TickShoppingItem : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // A click missing either key does nothing, leaving the list and widgets untouched.
        val listId = parameters[LIST] ?: return
        val itemId = parameters[ITEM] ?: return
        val deps = EntryPointAccessors.fromApplication(context.applicationContext, WidgetEntryPoint::class.java)
        // Mark the item done locally; the outbox uploads the change.
        deps.lists().change(listId, ListOp.Done(itemId, true))
        // Kicked after the local change, so the upload includes the tick.
        deps.outbox().kick()
        // Refreshes all widgets, not just glanceId, so every placed widget drops the ticked item.
        Widgets.refreshAll(context)
    }

    companion object {
        /**
         * Names and types must match the parameters set when the click action was built.
         */
        val LIST = ActionParameters.Key<Long>("list")
        val ITEM = ActionParameters.Key<String>("item")
    }
}
