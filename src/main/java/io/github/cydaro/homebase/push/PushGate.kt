/*
 * Decides from the push type and sign-in state whether a push may be processed; a null type passes
 * only while signed in.
 */
package io.github.cydaro.homebase.push

/**
 * Push ingress gate: everything passes while signed in; while signed out,
 * only an `update_available` push does.
 */
object PushGate {
    fun allows(type: String?, signedIn: Boolean): Boolean =
        signedIn || type == "update_available"
}
