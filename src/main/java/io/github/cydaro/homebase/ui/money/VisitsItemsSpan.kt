/*
 * Answers null for every item, whatever value it is given.
 */
package io.github.cydaro.homebase.ui.money

internal object VisitsItemsSpan : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
