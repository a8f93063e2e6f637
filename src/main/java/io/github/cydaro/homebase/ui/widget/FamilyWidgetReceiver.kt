/*
 * Connects the Android app-widget receiver to FamilyWidget.
 */
package io.github.cydaro.homebase.ui.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class FamilyWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * Each receiver instance creates its own FamilyWidget.
     */
    override val glanceAppWidget: GlanceAppWidget = FamilyWidget()
}
