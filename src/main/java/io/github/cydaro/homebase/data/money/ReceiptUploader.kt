/*
 * Sends a local file as the multipart form field "photo" via the repository's API and returns the
 * id from the response.
 */
package io.github.cydaro.homebase.data.money

import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/** Uploads a receipt photo or PDF and returns its id. */
class ReceiptUploader(private val file: File, private val repository: MoneyRepository) {
    suspend operator fun invoke(): Long {
        // Any extension other than "pdf", in any letter case, is sent as image/jpeg; for example,
        // "scan.png" is labelled image/jpeg.
        val mime = if (file.extension.equals("pdf", true)) "application/pdf" else "image/jpeg"
        val part = MultipartBody.Part.createFormData("photo", file.name, file.asRequestBody(mime.toMediaType()))
        val photo = repository.api.uploadReceipt(part)
        return photo.id
    }
}
