package io.github.cydaro.homebase.data.ping

import java.io.IOException
import javax.inject.Inject
import kotlinx.serialization.SerializationException
import retrofit2.HttpException

class PingRepository @Inject constructor(
    private val api: PingApi,
) {

    suspend fun check(): ServerStatus {
        return try {
            val response = api.ping()
            // Both values must match exactly; an older or newer apiVersion gives Incompatible.
            val compatible = response.app == HOMEBASE_APP &&
                response.apiVersion == SUPPORTED_API_VERSION
            if (compatible) {
                ServerStatus.Connected(apiVersion = response.apiVersion)
            } else {
                ServerStatus.Incompatible
            }
        } catch (e: IOException) {
            // Covers ConnectException / UnknownHostException — server not running.
            ServerStatus.Unreachable
        } catch (e: HttpException) {
            // A non-2xx status counts as Unreachable, not Incompatible.
            ServerStatus.Unreachable
        } catch (e: SerializationException) {
            // A body that does not decode as PingResponse is also Unreachable.
            ServerStatus.Unreachable
        }
    }

    private companion object {
        /** Identifies the server as a Home Base instance. */
        const val HOMEBASE_APP = "homebase"

        /** API contract version this build of the app was written against. */
        const val SUPPORTED_API_VERSION = 1
    }
}
