package io.github.cydaro.homebase.ui.family

import androidx.annotation.StringRes
import io.github.cydaro.homebase.data.invite.InvitePreview

/**
 * Defaults describe an empty form. A null messageRes means no error is shown.
 */
data class JoinFamilyUiState(
    val code: String = "",
    val preview: InvitePreview? = null,
    val working: Boolean = false,
    @param:StringRes val messageRes: Int? = null,
    val joined: Boolean = false
)
