/*
 * Connects the Glance receiver machinery to ShoppingWidget, which shows the open shopping items or
 * a signed-out state.
 */
package io.github.cydaro.homebase.ui.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/** The framework entry point for [ShoppingWidget]. */
class ShoppingWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * GlanceAppWidgetReceiver passes the widget's update broadcasts to this instance.
     */
    override val glanceAppWidget: GlanceAppWidget = ShoppingWidget()
}
