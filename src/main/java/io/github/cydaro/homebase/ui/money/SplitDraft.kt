package io.github.cydaro.homebase.ui.money

/**
 * One split line's form input; the label follows the description unless set.
 */
data class SplitDraft(
    val amount: String = "",
    val what: String = "",
    val forIds: List<Long> = emptyList(),
    val label: String = what,
)
