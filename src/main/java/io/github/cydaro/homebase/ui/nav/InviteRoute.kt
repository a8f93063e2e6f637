package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

/** Invite screen; optional member id. */
@Serializable
data class InviteRoute(val memberId: Long? = null)
