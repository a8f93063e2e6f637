/*
 * A serializable singleton with no fields, so it needs no arguments to construct or encode.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data object SettingsRoute
