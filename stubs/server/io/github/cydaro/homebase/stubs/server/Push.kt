/*
 * The push side of the replacement of the app's server, for runs and tests here: the Firebase data
 * messages the server sends (../shared/API.md §4) are kept in memory per device token, for the push
 * stand-in to drain and hand to the app. Nothing is delivered from here.
 */
package io.github.cydaro.homebase.stubs.server

/** Data messages waiting per FCM token, oldest first. */
class PushOutbox {
    private val waiting = HashMap<String, MutableList<Map<String, String>>>()

    @Synchronized
    fun send(token: String, data: Map<String, String>) {
        waiting.getOrPut(token) { mutableListOf() } += data
    }

    /** Takes every message waiting for [token]. */
    @Synchronized
    fun drain(token: String): List<Map<String, String>> = waiting.remove(token).orEmpty()
}
