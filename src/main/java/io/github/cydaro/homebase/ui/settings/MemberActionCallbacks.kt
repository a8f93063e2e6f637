/*
 * Bundles the per-member settings actions as lambdas; each defaults to a no-op, so an action left
 * unset does nothing when invoked.
 */
package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.family.MemberRole

data class MemberActionCallbacks(
    val onSetRole: (MemberRole) -> Unit = {},
    val onRemove: () -> Unit = {},
    val onInviteClaim: () -> Unit = {},
    val onRename: () -> Unit = {},
    val onEditMe: () -> Unit = {},
    val onSchool: () -> Unit = {},
    val onClass: () -> Unit = {},
)
