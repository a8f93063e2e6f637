/*
 * Puts the stand-ins that are not shadows in place for each Robolectric test and run here: a
 * Robolectric lifecycle plugin, found through
 * src/test/resources/META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 * Before each test's application starts it installs a fresh "AndroidKeyStore" provider
 * (AndroidKeyStore.kt), registers a fresh phone calendar provider (PhoneCalendarProvider.kt) and
 * forgets the last test's Firebase app and FCM token (FirebaseStandIn.kt): every test starts on a
 * phone of its own.
 */
package io.github.cydaro.homebase.stubs.hosts

import java.security.Security
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowContentResolver

class StandIns : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Security.removeProvider(AndroidKeyStore.NAME)
        Security.addProvider(AndroidKeyStore())
        ShadowContentResolver.registerProviderInternal(PhoneCalendarProvider.AUTHORITY, PhoneCalendarProvider())
        ShadowFirebaseApp.reset()
        ShadowGmsRpc.current = null
    }
}
