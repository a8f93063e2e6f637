/*
 * Serializable record of a shop stop's name with its from and to strings.
 */
package io.github.cydaro.homebase.data.places

import kotlinx.serialization.Serializable

@Serializable data class ShopStopDto(val name: String, val from: String, val to: String)
