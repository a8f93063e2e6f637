/*
 * Connects the system's widget broadcasts to BagWidget.
 */
package io.github.cydaro.homebase.ui.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/** Receiver for [BagWidget]. */
class BagWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * The BagWidget is created when the receiver is constructed.
     */
    override val glanceAppWidget: GlanceAppWidget = BagWidget()
}
