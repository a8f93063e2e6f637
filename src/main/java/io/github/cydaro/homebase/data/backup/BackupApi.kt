package io.github.cydaro.homebase.data.backup

import retrofit2.http.GET

/** Backup-health endpoint. */
interface BackupApi {
    /** Latest backup status; null when nothing has run yet. */
    @GET("api/backups/latest")
    suspend fun latest(): BackupStatus?
}
