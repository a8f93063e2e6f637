/*
 * Serializable family-creation payload whose only field, name, defaults to null.
 */
package io.github.cydaro.homebase.data.family

import kotlinx.serialization.Serializable

@Serializable
data class CreateFamilyRequest(val name: String? = null)
