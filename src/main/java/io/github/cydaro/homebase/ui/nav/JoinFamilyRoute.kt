package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

/** Join-family screen; optional code. */
@Serializable
data class JoinFamilyRoute(val code: String? = null)
