/*
 * Serializable record of a single spending entry: a label, an amount in sen, an on string and an
 * optional spend_id.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails when what, sen or on is absent, since they have no defaults, while a missing
 * spend_id decodes as null.
 */
@Serializable
data class SpentItem(
    val what: String,
    val sen: Long,
    val on: String,
    @SerialName("spend_id") val spendId: Long? = null,
)
