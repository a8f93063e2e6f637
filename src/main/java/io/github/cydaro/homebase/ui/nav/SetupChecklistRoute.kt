/*
 * A data object with no properties, made serializable through the kotlinx.serialization
 * annotation.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data object SetupChecklistRoute
