package io.github.cydaro.homebase.data.notice

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoticeReaderTest {

    /** A photo of a notice: its printed lines in reading order, then the link of its QR code. */
    @Test
    fun photoGivesTextAndQrLink() = runBlocking {
        val photo = printedNotice()
        val qr = QRCodeWriter().encode("https://example.org/trip", BarcodeFormat.QR_CODE, 200, 200)
        for (x in 0 until 200) for (y in 0 until 200) if (qr[x, y]) photo.setRGB(500 + x, 300 + y, 0)
        val file = File.createTempFile("notice", ".png").apply { deleteOnExit() }
        ImageIO.write(photo, "png", file)

        val text = NoticeReader(ApplicationProvider.getApplicationContext()).read(Uri.fromFile(file))

        assertEquals("School trip on Friday\nBring a packed lunch\nPautan: https://example.org/trip", text)
    }
}

/** A white page with a notice's two printed lines, "School trip on Friday" and "Bring a packed lunch". */
internal fun printedNotice(): BufferedImage = BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).apply {
    with(createGraphics()) {
        color = Color.WHITE
        fillRect(0, 0, 800, 600)
        color = Color.BLACK
        font = Font(Font.SANS_SERIF, Font.PLAIN, 32)
        drawString("School trip on Friday", 40, 80)
        drawString("Bring a packed lunch", 40, 140)
        dispose()
    }
}
