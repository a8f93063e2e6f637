package io.github.cydaro.homebase

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.ui.share.ShareLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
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

    /**
     * An `open` extra counts only from the InApp alias, as notifications and widgets send it; a
     * list link opens its list.
     */
    @Test
    fun inAppRequestsComeOnlyThroughTheAliasAndLinksOpenTheirTarget() {
        val app = ApplicationProvider.getApplicationContext<HomebaseApp>()
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("open", "plan")).create()
        val requests = controller.get().navRequests
        assertFalse(requests.openPlan.value)

        controller.newIntent(InAppIntent.to(app).putExtra("open", "plan"))
        assertTrue(requests.openPlan.value)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/l/5")))
        assertEquals(ShareLink.List(5), requests.openLink.value)
    }
}
