/*
 * Renders the quick-actions widget after checking the session once, so the content only branches
 * on a fixed signedIn flag.
 */
package io.github.cydaro.homebase.ui.widget

import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent

// Quick actions; signed-out users see the signed-out content instead.
class QuickWidget : GlanceAppWidget() {
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val localized = words(context)
        val deps = deps(context)
        // This is read outside provideContent, so a sign-in or sign-out shows only after
        // provideGlance runs again.
        val signedIn = deps.session().peek() != null
        provideContent {
            CompositionLocalProvider(LocalContext provides localized) {
                if (!signedIn) SignedOut() else QuickContent()
            }
        }
    }
}
