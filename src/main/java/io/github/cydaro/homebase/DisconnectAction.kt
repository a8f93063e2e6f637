/*
 * Wraps the realtime client's disconnect call as a no-argument function value.
 */
package io.github.cydaro.homebase

import io.github.cydaro.homebase.data.location.RealtimeClient

private class DisconnectAction(private val client: RealtimeClient) : () -> Unit {
    override fun invoke() = client.disconnect()
}
