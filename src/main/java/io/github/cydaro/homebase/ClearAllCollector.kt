package io.github.cydaro.homebase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

/**
 * Wipes the data Homebase keeps on this device, one store after another.
 */
internal class ClearAllCollector(
    private val scope: CoroutineScope,
    private val app: HomebaseApp,
) : FlowCollector<String?> {
    /**
     * The emitted value is ignored, so every emission, null or not, runs the whole wipe again.
     */
    override suspend fun emit(value: String?) {
        // Each step is wrapped on its own so one failing store does not stop the rest.
        runCatching { app.sharing.forget() }
        runCatching { app.places.clear() }
        runCatching { app.placeEvents.clear() }
        // Activity is wrapped too, so a throw here leaves the stores below to be cleared.
        runCatching { app.activity.clear() }
        // Chat history is removed from the local device as well.
        runCatching { app.database.clearOldChat() }
        // deleteRecursively returns true when the folder is already absent.
        runCatching { File(app.filesDir, "chat-outbox").deleteRecursively() }
        runCatching { app.lists.clear() }
        runCatching { app.events.clear() }
        runCatching { app.money.clear() }
        runCatching { app.prepareMemory.clear() }
        runCatching { app.leftBehind.clear() }
        runCatching { app.offline.clear() }
        runCatching { app.phoneCalendarPrefs.clear() }
    }
}
