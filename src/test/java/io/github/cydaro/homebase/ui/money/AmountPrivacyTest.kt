package io.github.cydaro.homebase.ui.money

import android.os.Looper
import androidx.startup.InitializationProvider
import io.github.cydaro.homebase.MainActivity
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// ProcessLifecycleOwner keeps to the first app a JVM starts, so this class holds one test only.
@RunWith(RobolectricTestRunner::class)
class AmountPrivacyTest {

    /** Amounts shown in the app are masked again once its process goes to the background. */
    @Test
    fun amountsAreMaskedWhenTheAppGoesToTheBackground() {
        // A phone creates the manifest's providers, androidx.startup's among them, as the app
        // starts; Robolectric creates none, so the startup provider is created here.
        Robolectric.buildContentProvider(InitializationProvider::class.java).create()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().amountPrivacy.reveal()

        main.pause().stop()
        // The process counts as stopped a moment after its last activity stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(main.get().amountPrivacy.hidden.value)
    }
}
