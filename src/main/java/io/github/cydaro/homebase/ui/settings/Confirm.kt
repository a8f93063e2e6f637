package io.github.cydaro.homebase.ui.settings

import androidx.annotation.StringRes
import io.github.cydaro.homebase.R

/** The three confirmations settings can ask for, with the strings for their dialog. */
enum class Confirm(
    @param:StringRes val title: Int,
    @param:StringRes val body: Int,
    @param:StringRes val action: Int,
) {
    /**
     * SignOut and Leave reuse their title string as the button label; only Delete has a separate
     * action string.
     */
    SignOut(R.string.settings_sign_out, R.string.settings_sign_out_body, R.string.settings_sign_out),
    Leave(R.string.settings_leave, R.string.settings_leave_body, R.string.settings_leave),
    Delete(R.string.settings_delete, R.string.settings_delete_body, R.string.settings_delete_action),
}
