/*
 * Serializable singleton route with no arguments, shaped the same as the family manage route.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data object FamilySetupRoute
