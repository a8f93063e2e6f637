/*
 * A serializable class holding one Long id, which callers must always supply since it has no
 * default.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data class PotRoute(val id: Long)
