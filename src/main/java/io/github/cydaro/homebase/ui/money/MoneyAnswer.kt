package io.github.cydaro.homebase.ui.money

import androidx.annotation.StringRes
import io.github.cydaro.homebase.R

/** An answer to the money setup question: its API value, the next step it leads to, and its label. */
enum class MoneyAnswer(val api: String, val next: String, @StringRes val label: Int) {
    Note("note", "paste", R.string.money_q_note),
    Spreadsheet("spreadsheet", "paste_rows", R.string.money_q_spreadsheet),
    Bank("bank", "explain", R.string.money_q_bank),
    None("none", "add_bills", R.string.money_q_none),
    Off("off", "off", R.string.money_q_off),
    /**
     * Later leads to the step "none", while the None answer leads to "add_bills"; the enum names
     * are not step names.
     */
    Later("later", "none", R.string.money_q_later),
}
