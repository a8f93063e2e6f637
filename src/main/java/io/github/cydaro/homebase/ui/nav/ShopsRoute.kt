/*
 * A field-less serializable data object, with one shared instance and nothing to encode.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data object ShopsRoute
