/*
 * Parameterless serializable singleton; kotlinx.serialization generates its serializer, so it
 * encodes without fields.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data object AlertPrefsRoute
