/*
 * Serializable singleton route with no arguments; as a data object it has exactly one instance.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data object FamilyManageRoute
