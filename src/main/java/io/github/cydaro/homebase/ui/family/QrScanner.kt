package io.github.cydaro.homebase.ui.family

import android.content.Context
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

/**
 * Opens the Google Code Scanner QR reader. Calls [onResult] with the QR's
 * contents, or [onFailed] if the scan failed or the code had no contents.
 */
fun scanQrCode(
    context: Context,
    onResult: (String) -> Unit,
    onFailed: () -> Unit,
) {
    // Only QR codes are accepted; other barcode formats are not read.
    val options = GmsBarcodeScannerOptions.Builder()
        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
        .build()

    // A scan that succeeds but returns a null raw value goes to onFailed, so onResult never
    // receives null.
    GmsBarcodeScanning.getClient(context, options)
        .startScan()
        .addOnSuccessListener { val raw = it.rawValue; if (raw != null) onResult(raw) else onFailed() }
        .addOnFailureListener { onFailed() }
}
