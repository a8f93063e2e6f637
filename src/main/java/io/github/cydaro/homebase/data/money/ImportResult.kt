/*
 * Serializable list of Long ids; ids defaults to empty, so input lacking the field decodes to an
 * empty list.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

@Serializable
data class ImportResult(val ids: List<Long> = emptyList())
