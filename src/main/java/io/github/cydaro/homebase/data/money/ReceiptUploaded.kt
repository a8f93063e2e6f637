/*
 * Serializable record of an uploaded receipt's id, with width and height defaulting to null when
 * absent.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptUploaded(
    val id: Long,
    val width: Int? = null,
    val height: Int? = null,
)
