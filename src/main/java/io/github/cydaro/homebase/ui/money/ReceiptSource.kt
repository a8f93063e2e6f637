package io.github.cydaro.homebase.ui.money

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.media.CameraShot
import io.github.cydaro.homebase.data.media.ReceiptFile
import io.github.cydaro.homebase.ui.common.rememberPaperScanner
import io.github.cydaro.homebase.ui.nav.AddChoice
import io.github.cydaro.homebase.ui.nav.ChoiceSheet
import io.github.cydaro.homebase.ui.theme.HbTint

/** The "Add receipt" dialog: take a photo or choose a file. */
@Composable
fun ReceiptSourceSheet(
    onScan: () -> Unit,
    onChoose: () -> Unit,
    onDismiss: () -> Unit,
) {
    ChoiceSheet(
        title = stringResource(R.string.receipt_source_title),
        choices = listOf(
            AddChoice(
                R.drawable.hb3d_camera, HbTint.Sky,
                stringResource(R.string.receipt_source_scan),
                stringResource(R.string.receipt_source_scan_hint),
                "receipt_take", onScan,
            ),
            AddChoice(
                R.drawable.hb3d_tabs, HbTint.Lavender,
                stringResource(R.string.receipt_source_choose),
                stringResource(R.string.receipt_source_choose_hint),
                "receipt_choose", onChoose,
            ),
        ),
        onDismiss = onDismiss,
    )
}

/**
 * A self-contained picker for a receipt. Returns the function that opens
 * the source sheet; [onPicked] runs with the chosen URI.
 *
 * "Scan" uses the paper scanner, one page. If it's unavailable, a plain OS
 * camera photo is used as a fallback instead.
 */
@Composable
fun rememberReceiptPicker(onPicked: (Uri) -> Unit): () -> Unit {
    val context = LocalContext.current
    // Launcher callbacks are registered once, so they read the latest onPicked through this state
    // rather than the first lambda.
    val onPickedState by rememberUpdatedState(onPicked)
    // Saveable so an open sheet stays open across configuration changes.
    var sheet by rememberSaveable { mutableStateOf(false) }
    // The in-flight OS-camera capture.
    val pending = rememberSaveable { mutableStateOf<Uri?>(null) }

    // TakePicture reports only success, so the target URI is kept in pending; it is saveable so it
    // survives recreation while the camera is open.
    val cameraIntent = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = pending.value
        // A false result means no photo was saved; a null pending means there is no capture target
        // to report.
        if (uri != null && ok) onPickedState(uri)
    }
    // A null URI means the user cancelled the document picker.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) onPickedState(uri)
    }
    // Fallback when the paper scanner isn't available.
    val startCamera = {
        val uri = CameraShot.newUri(context)
        pending.value = uri
        cameraIntent.launch(uri)
    }
    // One scanned page → its stored image becomes the receipt file.
    val scan = rememberPaperScanner(pageLimit = 1, onUnavailable = startCamera) { paths ->
        paths.firstOrNull()?.let { onPickedState(Uri.parse(it)) }
    }

    if (sheet) ReceiptSourceSheet(
        onScan = scan,
        onChoose = { picker.launch(ReceiptFile.MIME_TYPES) },
        onDismiss = { sheet = false },
    )

    // Opening only flips state; the sheet is drawn by this composable, so it must stay in
    // composition.
    return { sheet = true }
}
