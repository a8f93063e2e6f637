/*
 * Sends a DeviceRequest of FCM token, version code and language tag to DeviceApi, and on a 409
 * reply rotates the token and retries once.
 */
package io.github.cydaro.homebase.push

import io.github.cydaro.homebase.i18n.AppLanguage
import java.util.concurrent.CancellationException

/**
 * Registers this device's FCM token with the backend. A failed registration
 * returns false instead of throwing.
 */
class PushTokenRegistrar(
    private val api: DeviceApi,
    private val fcmToken: suspend () -> String?,
    private val versionCode: Int,
    private val rotateToken: suspend () -> Unit = {},
    // The tag of the current language, read at each registration.
    private val language: () -> String = { AppLanguage.current.tag },
) {
    /** @return true when this device is (now) known to the backend. */
    suspend fun register(): Boolean = try {
        // Token and language are read fresh on each request, so the retry carries the rotated
        // token.
        var res = api.register(DeviceRequest(fcmToken(), versionCode, language()))
        // 409: rotate the token, then register once more with the fresh one.
        if (res.code() == 409) {
            rotateToken()
            res = api.register(DeviceRequest(fcmToken(), versionCode, language()))
        }
        res.isSuccessful
    } catch (e: CancellationException) {
        throw e // never swallow cancellation
    } catch (e: Exception) {
        // Any other exception, such as a network error, becomes false.
        false
    }
}
