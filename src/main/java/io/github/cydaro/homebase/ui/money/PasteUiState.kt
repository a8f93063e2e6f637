/*
 * Holds the paste import screen's pot choices, saving flag, error text and completion.
 */
package io.github.cydaro.homebase.ui.money

data class PasteUiState(
    val pots: List<PotChoice> = emptyList(),
    val saving: Boolean = false,
    val error: String? = null,
    val done: Boolean = false,
)
