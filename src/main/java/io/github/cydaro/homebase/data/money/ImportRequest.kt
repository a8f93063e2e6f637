/*
 * Serializable wrapper around a list of ImportLine values; lines has no default, so input without
 * it fails to decode.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

@Serializable
data class ImportRequest(
    val lines: List<ImportLine>,
)
