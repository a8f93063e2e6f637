/*
 * One busy time span, with start and end kept as unparsed strings.
 */
package io.github.cydaro.homebase.data.calendar

import kotlinx.serialization.Serializable

@Serializable
data class BusyBlockDto(val start: String, val end: String)
