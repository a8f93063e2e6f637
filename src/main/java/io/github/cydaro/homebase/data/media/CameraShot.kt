package io.github.cydaro.homebase.data.media

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Where the phone's camera app saves a photo taken for the app. */
object CameraShot {
    /**
     * A new, empty file under the cache's `shots` folder, as the FileProvider's content URI that
     * the camera app may write to (res/xml/file_paths.xml shares that folder).
     */
    fun newUri(context: Context): Uri {
        val dir = File(context.cacheDir, "shots").apply { mkdirs() }
        val file = File.createTempFile("shot", ".jpg", dir)
        return FileProvider.getUriForFile(context, context.packageName + ".files", file)
    }
}
