/*
 * Backup status decoded from snake_case JSON keys; missing keys become null, or false for
 * space_low.
 */
package io.github.cydaro.homebase.data.backup

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BackupStatus(
    @SerialName("last_ok_at") val lastOkAt: String? = null,
    @SerialName("last_run_ok") val lastRunOk: Boolean? = null,
    @SerialName("space_low") val spaceLow: Boolean = false,
)
