/*
 * Plain domain value pairing a suggestion text with an integer count.
 */
package io.github.cydaro.homebase.data.plan

data class Suggestion(val text: String, val count: Int)
