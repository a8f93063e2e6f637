/*
 * Stand-ins for Firebase's start and for the token fetch of Firebase Cloud Messaging, for runs and
 * tests here, as Robolectric shadows listed in robolectric.properties `shadows=`:
 * - ShadowFirebaseApp: on a phone FirebaseInitProvider (declared in the app's manifest) starts the
 *   default FirebaseApp from the google_* resources before the app runs; Robolectric creates no
 *   manifest providers, so the default app is started the same way, from the same resources, when
 *   it is first asked for.
 * - ShadowGmsRpc: firebase-messaging's GmsRpc asks Play services (and through it Firebase
 *   installations and the FCM backend) for this app instance's registration token. It answers with
 *   a token made here, the same one until it is deleted, as the backend would; the rest of
 *   FirebaseMessaging (its token store, onNewToken) runs as it is.
 * StandIns.kt resets both for each test; PushDelivery.kt delivers the pushes sent to the token.
 */
package io.github.cydaro.homebase.stubs.hosts

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FirebaseApp::class)
class ShadowFirebaseApp {
    companion object {
        @JvmStatic
        @Implementation
        fun getInstance(): FirebaseApp {
            val app = RuntimeEnvironment.getApplication()
            return FirebaseApp.getApps(app).firstOrNull { it.isDefaultApp }
                ?: checkNotNull(FirebaseApp.initializeApp(app)) { "The google_* resources do not name a Firebase app." }
        }

        /** Forgets the Firebase apps and FCM's token store of the last test, which hold its application. */
        internal fun reset() {
            FirebaseApp.clearInstancesForTest()
            FirebaseMessaging::class.java.getDeclaredMethod("clearStoreForTest").apply { isAccessible = true }.invoke(null)
        }
    }
}

@Implements(className = "com.google.firebase.messaging.GmsRpc")
class ShadowGmsRpc {

    @Implementation
    protected fun getToken(): Task<String> = Tasks.forResult(current ?: "fcm-${UUID.randomUUID()}".also { current = it })

    @Implementation
    protected fun deleteToken(): Task<*> {
        current = null
        return Tasks.forResult(null)
    }

    companion object {
        /** This phone's FCM token, once one was asked for. */
        @Volatile
        var current: String? = null
    }
}
