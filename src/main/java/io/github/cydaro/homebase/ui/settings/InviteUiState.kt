/*
 * Immutable snapshot of invite state: newly created invite, active invitations, and
 * progress/failure flags.
 */
package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.invite.Invitation

data class InviteUiState(
    val created: CreatedInvite? = null,
    val active: List<Invitation> = emptyList(),
    val working: Boolean = false,
    val failed: Boolean = false,
)
