/*
 * A property-less serializable data object whose equality and toString come from being a data
 * object.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data object ProfileRoute
