/*
 * Parameterless serializable singleton; as a data object, toString prints only its name.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data object CalendarSettingsRoute
