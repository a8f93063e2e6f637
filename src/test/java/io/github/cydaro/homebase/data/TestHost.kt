package io.github.cydaro.homebase.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.di.NetworkModule
import java.io.Closeable
import java.io.File
import kotlin.io.path.createTempDirectory
import okhttp3.mockwebserver.MockResponse

/** [TestApi] with the app's Room database beside it (in memory here) and NetworkModule's Json. */
internal class TestHost : Closeable {
    /** Where the DataStores of a test live; deleted on [close]. */
    val folder: File = createTempDirectory("host").toFile()
    val api = TestApi(folder)
    val db: HomebaseDatabase =
        Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), HomebaseDatabase::class.java).build()
    val json = NetworkModule.provideJson()

    fun reply(code: Int, body: String) {
        api.server.enqueue(MockResponse().setResponseCode(code).setBody(body))
    }

    override fun close() {
        db.close()
        api.server.shutdown()
        folder.deleteRecursively()
    }
}
