/*
 * Declares a seal/open contract where only the open side lists checked exceptions, so Java callers
 * must handle key store, cipher and I/O failures when decrypting but not when encrypting.
 */
package io.github.cydaro.homebase.data.auth

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Symmetric seal/open over the app's local secret store. The contract here is
 * what matters: bytes sealed by [encrypt] round-trip through [decrypt].
 */
interface SecretBox {
    fun encrypt(plain: ByteArray): ByteArray

    /**
     * This list only shapes the Java signature; Kotlin callers are never forced to catch these.
     */
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableEntryException::class,
        CertificateException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(sealed: ByteArray): ByteArray
}
