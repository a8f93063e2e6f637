package io.github.cydaro.homebase.ui.money

import android.content.res.Resources

import io.github.cydaro.homebase.R

/**
 * Words for when a pot falls due.
 *
 * An anchored pot is described by its anchor ("before Deepavali") rather than by a date.
 */
object PotDueWords {

    /** Whether this pot is bound to an anchor, or carries a raw "before …" label, rather than a date. */
    fun isAnchored(anchor: String?, label: String?): Boolean =
        anchor != null || label?.startsWith("before") == true

    /**
     * The wording for an anchored pot, in the active locale. A known anchor is worded from resources;
     * otherwise a raw "before …" label is returned as is. Null when neither applies.
     */
    fun anchored(res: Resources, anchor: String?, label: String?): String? {
        // An anchor not listed here gives no word, so the result then rests on the label alone.
        val anchorWord = when (anchor) {
            "hari_raya_puasa" -> R.string.money_anchor_raya
            "chinese_new_year" -> R.string.money_anchor_cny
            "deepavali" -> R.string.money_anchor_deepavali
            "christmas" -> R.string.money_anchor_christmas
            "school_year" -> R.string.money_anchor_school_year_lower
            "hari_raya_haji" -> R.string.money_anchor_haji
            else -> null
        }
        // A known anchor wins over any label, so its wording follows the active locale.
        if (anchorWord != null) {
            return res.getString(R.string.money_before_anchor, res.getString(anchorWord))
        }
        // The label is returned untranslated; the prefix match is case-sensitive, so "Before …"
        // yields null.
        if (label != null && label.startsWith("before")) return label
        return null
    }
}
