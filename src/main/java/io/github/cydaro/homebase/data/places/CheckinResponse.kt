/*
 * Serializable reply to a check-in, holding only a numeric id.
 */
package io.github.cydaro.homebase.data.places

import kotlinx.serialization.Serializable

@Serializable
data class CheckinResponse(val id: Long)
