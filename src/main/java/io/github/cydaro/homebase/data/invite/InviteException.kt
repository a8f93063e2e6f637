/*
 * Wraps an InviteError so it can be thrown, using the error's toString() as the message.
 */
package io.github.cydaro.homebase.data.invite

class InviteException(val error: InviteError) : Exception(error.toString())
