/*
 * Defines a serializable route object whose navigation carries no arguments, unlike SosRoute.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data object TodayRoute
