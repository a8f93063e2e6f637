package io.github.cydaro.homebase.ui.money

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * The system unlock prompt on [activity]: a fingerprint or face, or the phone's own screen lock.
 */
internal class BiometricAmountUnlock(private val activity: FragmentActivity) : AmountUnlock {

    /** True when the phone has a screen lock or an enrolled biometric to confirm with. */
    override fun available(): Boolean =
        BiometricManager.from(activity).canAuthenticate(AUTHENTICATORS) == BiometricManager.BIOMETRIC_SUCCESS

    override fun unlock(title: String, subtitle: String, onSuccess: () -> Unit) {
        // A cancel or a failed attempt leaves the amounts hidden; only a pass calls onSuccess.
        val prompt = BiometricPrompt(
            activity,
            ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()
            },
        )
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setAllowedAuthenticators(AUTHENTICATORS)
                .build(),
        )
    }

    private companion object {
        /** A weak biometric or the screen lock: the credential lets a phone without biometrics in. */
        const val AUTHENTICATORS: Int = BIOMETRIC_WEAK or DEVICE_CREDENTIAL
    }
}
