package io.github.cydaro.homebase.data.location

import okhttp3.HttpUrl

// The realtime host must be the same host as the API base URL, and a plaintext connection is
// only accepted when [allowPlain] is set; otherwise a non-https scheme is refused.
data class RealtimeTarget(
    val host: String,
    val port: Int,
    val tls: Boolean = true,
) {
    companion object {
        fun check(
            info: RealtimeInfo,
            api: HttpUrl,
            allowPlain: Boolean,
        ): RealtimeTarget? {
            // Exact, case-sensitive match against the API host.
            if (info.host != api.host) return null
            // Only the exact lowercase string "https" means TLS; "HTTPS" or "wss" is treated as
            // plaintext.
            val tls = info.scheme == "https"
            if (!tls && !allowPlain) return null
            return RealtimeTarget(info.host, info.port, tls)
        }
    }
}
