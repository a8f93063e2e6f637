/*
 * Holds the list cards to show; with no argument, the card list is empty.
 */
package io.github.cydaro.homebase.ui.plan

data class ListsUiState(val cards: List<ListCard> = emptyList())
