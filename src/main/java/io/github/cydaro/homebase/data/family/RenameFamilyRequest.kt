package io.github.cydaro.homebase.data.family

import kotlinx.serialization.Serializable

/** Request body carrying a family's new name. */
@Serializable
data class RenameFamilyRequest(val name: String)
