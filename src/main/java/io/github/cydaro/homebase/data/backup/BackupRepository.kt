package io.github.cydaro.homebase.data.backup

import io.github.cydaro.homebase.data.net.apiCall
import javax.inject.Inject

/**
 * The Settings backup-health card: reads the latest backup status through [BackupApi.latest],
 * or null when the call fails.
 */
class BackupRepository @Inject constructor(private val api: BackupApi) {
    /**
     * A failed call and "nothing has run yet" both return null, so callers cannot tell them apart.
     */
    suspend fun latest(): BackupStatus? = apiCall { api.latest() }.getOrNull()
}
