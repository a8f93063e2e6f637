package io.github.cydaro.homebase.data.update

import java.io.File

/** Downloads the update, reporting progress. */
interface UpdateDownloader {
    /**
     * Failures come back inside the Result, so callers check it rather than catching.
     */
    suspend fun download(update: AvailableUpdate, onProgress: (Float) -> Unit): Result<File>
}
