/*
 * A stand-in for the delivery side of Firebase Cloud Messaging, for runs and tests here: takes the
 * data messages the replacement server (stubs/server, Push.kt) holds for this phone's FCM token (the
 * one FirebaseStandIn.kt gave out) and hands each, as a RemoteMessage, to the app's messaging service,
 * the service the manifest declares for com.google.firebase.MESSAGING_EVENT, started through
 * Robolectric's service controller as the push service would start it.
 */
package io.github.cydaro.homebase.stubs.hosts

import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.github.cydaro.homebase.stubs.server.PushOutbox
import java.util.UUID
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

object PushDelivery {
    /** Delivers every message waiting in [outbox] for this phone and returns how many there were. */
    fun deliver(outbox: PushOutbox): Int {
        val messages = ShadowGmsRpc.current?.let(outbox::drain).orEmpty()
        if (messages.isEmpty()) return 0
        val app = RuntimeEnvironment.getApplication()
        val declared = app.packageManager
            .queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
            .first().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(declared) as Class<out FirebaseMessagingService>).create()
        for (data in messages) {
            val extras = Bundle().apply {
                data.forEach(::putString)
                putString("google.message_id", UUID.randomUUID().toString())
            }
            service.get().onMessageReceived(RemoteMessage(extras))
        }
        service.destroy()
        return messages.size
    }
}
