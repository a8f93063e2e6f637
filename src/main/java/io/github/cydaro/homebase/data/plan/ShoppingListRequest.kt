/*
 * Serializable request body that names one shopping list under the list_id JSON key.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class ShoppingListRequest(@SerialName("list_id") val listId: Long)
