/*
 * Lists the ways an invite can fail; only Other carries a message, which may be null.
 */
package io.github.cydaro.homebase.data.invite

sealed interface InviteError {
    data object Invalid : InviteError
    data object TooManyTries : InviteError
    data object AlreadyInFamily : InviteError
    data object Network : InviteError
    data class Other(val message: String?) : InviteError
}
