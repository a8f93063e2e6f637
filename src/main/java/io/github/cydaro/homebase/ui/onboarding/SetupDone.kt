/*
 * Keeps user-marked steps as enum names in a private shared-preferences string set; mark rewrites
 * the whole set.
 */
package io.github.cydaro.homebase.ui.onboarding

import android.content.Context

/** Which steps the user has marked as done (screens like MIUI's can't tell us). */
object SetupDone {
    private const val PREFS = "homebase_onboarding"
    private const val KEY = "done_steps"

    fun read(context: Context): Set<OnboardingStep> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getStringSet(KEY, emptySet()) ?: emptySet()
        // Stored names matching no entry are skipped, not failed on.
        return raw.mapNotNull { name -> OnboardingStep.entries.firstOrNull { it.name == name } }.toSet()
    }

    fun mark(context: Context, step: OnboardingStep) {
        // Building from read drops those unmatched names when the set is rewritten.
        val current = read(context).map { it.name }.toSet()
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putStringSet(KEY, current + step.name)
            .apply()
    }
}
