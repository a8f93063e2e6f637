/*
 * Connects the system's widget broadcasts to QuickWidget, adding no update work of its own.
 */
package io.github.cydaro.homebase.ui.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class QuickWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = QuickWidget()
}
