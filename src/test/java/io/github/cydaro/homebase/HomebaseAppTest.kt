package io.github.cydaro.homebase

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomebaseAppTest {

    /**
     * The app's one component fills HomebaseApp's fields and MainActivity's: both hold the same
     * family repository, so what the start resolves is what every screen reads.
     */
    @Test
    fun appAndActivityTakeTheirRepositoriesFromTheAppsComponent() {
        val app = ApplicationProvider.getApplicationContext<HomebaseApp>()
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()

        assertSame(app.families, activity.families)
        assertSame(app.realtime, activity.realtime)
    }
}
