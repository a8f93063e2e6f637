/*
 * Pairs an open count with the shopping rows to show.
 */
package io.github.cydaro.homebase.ui.today

data class Shopping(val open: Int, val rows: List<ShopRow>)
