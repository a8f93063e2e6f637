package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

/** Licences screen. */
@Serializable
data object LicencesRoute
