/*
 * Field-less serializable singleton, so it encodes with no properties at all.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data object PlacesRoute
