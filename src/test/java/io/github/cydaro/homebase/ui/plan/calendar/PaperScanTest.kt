package io.github.cydaro.homebase.ui.plan.calendar

import android.app.Activity
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.HomebaseApp
import io.github.cydaro.homebase.data.notice.NoticeReader
import io.github.cydaro.homebase.data.notice.printedNotice
import io.github.cydaro.homebase.ui.Shown
import io.github.cydaro.homebase.ui.awaitMain
import java.io.File
import java.time.Duration
import java.time.LocalDate
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Reading a notice from a paper scan: the document scanner stand-in (stubs/library) hands back the
 * page the run names, and ML Kit's text recognition stand-in reads it with Tesseract.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaperScanTest {
    @After fun forget() {
        System.clearProperty("homebase.camera.image")
    }

    /** "Scan a paper" in the editor's notice sheet reads the scanned page's text for the paste screen. */
    @Test
    fun scannedPageIsReadForThePasteScreen() {
        val file = File("target/paper-notice.png").absoluteFile
        ImageIO.write(printedNotice(), "png", file)
        System.setProperty("homebase.camera.image", file.path)
        val app = ApplicationProvider.getApplicationContext<HomebaseApp>()
        val day = LocalDate.now().atTime(9, 0)
        var read: String? = null

        // Read as the editor's view model reads a notice.
        val shown = Shown {
            EventEditorScreen(
                EventDraft("", day, day.plusHours(1)), emptyList(), emptyList(), null, false, null, {}, {}, {},
                startChoosing = true,
                readNotice = { uri -> NoticeReader(app).read(Uri.parse(uri)).orEmpty().also { read = it } },
            )
        }
        shown.tap("Scan a paper")
        // The scanner's screen answers with the page it was started on.
        val scan = shadowOf(app).nextStartedActivity
        shadowOf(shown.activity).callOnActivityResult(
            shadowOf(shown.activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, scan,
        )

        // The editor reads the page in the frame after the answer. Later frames would draw the paste
        // screen (F3), whose parser's patterns are emptied here, so none is run once it reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        awaitMain { read != null }

        assertEquals("School trip on Friday\nBring a packed lunch", read)
    }
}
