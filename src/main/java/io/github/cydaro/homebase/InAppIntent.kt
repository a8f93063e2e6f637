package io.github.cydaro.homebase

import android.content.Context
import android.content.Intent

/**
 * The single source of truth for an in-app navigation intent and its trust check.
 * Building it on the component's own class AND trusting it on that same class means
 * the pair cannot drift.
 */
object InAppIntent {
    private const val ALIAS = "io.github.cydaro.homebase.InApp"
    fun to(context: Context): Intent = Intent().setClassName(context, ALIAS)
    /**
     * A null intent or one without a component is untrusted; only an explicit component naming
     * ALIAS passes.
     */
    fun trusted(intent: Intent?): Boolean = intent?.component?.className == ALIAS
}
