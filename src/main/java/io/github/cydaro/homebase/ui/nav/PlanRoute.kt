/*
 * A serializable data object without properties, where every reference is the same single
 * instance.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data object PlanRoute
