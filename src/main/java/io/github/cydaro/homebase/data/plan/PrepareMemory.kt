package io.github.cydaro.homebase.data.plan

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Which item names a family usually brings, kept on-device per family. Names only — never
 * quantities, prices, or orders. Erased wholesale by [clear].
 */
@Singleton
class PrepareMemory @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("prepare_memory", Context.MODE_PRIVATE)

    /**
     * A null from prefs reads as empty, so this never returns null.
     */
    fun bring(familyId: Long): Set<String> = prefs.getStringSet(key(familyId), emptySet()) ?: emptySet()

    /** Remember what was just accepted: each named item joins (bring) or leaves (any other kind) the memory. */
    fun learn(familyId: Long, items: List<Pair<PrepKind, String>>) {
        val set = bring(familyId).toMutableSet()
        for ((kind, text) in items) {
            // Names are trimmed and lowercased, so "Towel " and "towel" count once.
            val name = text.trim().lowercase()
            if (kind == PrepKind.BRING) set += name else set -= name
        }
        // Only the last MAX names in set order are kept, so newly learned names survive; the rest are dropped.
        prefs.edit().putStringSet(key(familyId), set.toList().takeLast(MAX).toSet()).apply()
    }

    /** Forget everything on-device. */
    fun clear() { prefs.edit().clear().apply() }

    /**
     * One key per family keeps families apart; clear erases every family's key at once.
     */
    private fun key(familyId: Long) = "bring_$familyId"

    private companion object {
        const val MAX = 300

    }
}
