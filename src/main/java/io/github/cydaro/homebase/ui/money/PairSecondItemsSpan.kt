/*
 * Gives back null for any item passed in, ignoring its value.
 */
package io.github.cydaro.homebase.ui.money

internal object PairSecondItemsSpan : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
