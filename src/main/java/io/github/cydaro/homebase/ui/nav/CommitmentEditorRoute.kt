package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

/**
 * Adding/editing a commitment is a routed screen, not an overlay.
 *
 * There are two shapes of "editor" and the route serves both:
 *  - EDIT an existing one → pass the commitment [id].
 *  - ADD a new one → no id, but pass the [kind] to add.
 *
 * Args are all nullable so a bare "add" with no kind is a valid destination, not an error.
 */
@Serializable
data class CommitmentEditorRoute(val id: Long? = null, val kind: String? = null)
