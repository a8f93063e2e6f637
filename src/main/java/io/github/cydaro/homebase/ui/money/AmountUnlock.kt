package io.github.cydaro.homebase.ui.money

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextPrimary

/** Gates revealing hidden amounts behind an unlock prompt. */
interface AmountUnlock {
    /** True when the unlock prompt can be shown. */
    fun available(): Boolean
    /** Show the unlock prompt; [onSuccess] runs only after it passes. */
    fun unlock(title: String, subtitle: String, onSuccess: () -> Unit)
}

/**
 * The reveal gate: hiding numbers is silent, but showing them again
 * requires the unlock prompt. The eye is the entire control:
 *  - amounts hidden → tap opens the prompt; a successful unlock reveals the amounts.
 *  - amounts shown → tap hides immediately, no prompt.
 *  - no unlock available → the eye backs off: no false gate, and a quiet hint dialog.
 */
val LocalAmountUnlock = staticCompositionLocalOf<AmountUnlock?> { null }

/** Walks the context chain to the host activity (the prompt API requires FragmentActivity). */
private fun Context.fragmentActivity(): FragmentActivity? = when (this) {
    is FragmentActivity -> this
    is ContextWrapper -> baseContext.fragmentActivity()
    else -> null
}

/**
 * Single tap control for amount visibility; the gate rules are on LocalAmountUnlock.
 */
@Composable
fun AmountEye(modifier: Modifier = Modifier) {
    val privacy = LocalAmountPrivacy.current
    val hidden = amountsHidden()
    val context = LocalContext.current
    // Fallback when no gate is provided: build one from the host activity, if any.
    val unlock = LocalAmountUnlock.current
        ?: remember(context) { context.fragmentActivity()?.let(::BiometricAmountUnlock) }
    // Remembered, so the hint stays open across recompositions until dismissed.
    var showSettingsHint by remember { mutableStateOf(false) }
    // Resolved here because stringResource is composable and cannot be called inside the click
    // lambda.
    val actionShow = stringResource(R.string.duit_amount_show)
    val promptSubtitle = stringResource(R.string.duit_amount_prompt_subtitle)
    // The label names the action a tap performs, matching the icon.
    val eyeLabel = stringResource(if (hidden) R.string.duit_amount_show else R.string.duit_amount_hide)

    Box(
        modifier = modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(CardDark)
            .clickable(
                onClickLabel = eyeLabel,
            ) {
                // Branch order matters: hiding never prompts, and reveal runs only in the unlock
                // success callback. With no privacy holder the tap does nothing; with no usable
                // unlock it opens the hint instead of revealing.
                when {
                    privacy == null -> Unit
                    !hidden -> privacy.hide()
                    unlock != null && unlock.available() ->
                        unlock.unlock(
                            title = actionShow,
                            subtitle = promptSubtitle,
                        ) { privacy.reveal() }
                    else -> showSettingsHint = true
                }
            }
            .semantics { contentDescription = eyeLabel }
            .testTag("money_eye"),
        contentAlignment = Alignment.Center,
    ) {
        // The icon shows the action, not the state: an open eye while amounts are hidden. Its
        // description is null because the Box semantics already carry the label.
        Icon(
            painter = painterResource(
                if (hidden) R.drawable.ic_eye else R.drawable.ic_eye_off,
            ),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = TextPrimary,
        )
    }

    if (showSettingsHint) {
        AlertDialog(
            onDismissRequest = { showSettingsHint = false },
            confirmButton = {
                TextButton(onClick = { showSettingsHint = false }) {
                    Text(stringResource(R.string.duit_amount_ok))
                }
            },
            title = { Text(stringResource(R.string.duit_amount_no_lock_title)) },
            text = { Text(stringResource(R.string.duit_amount_no_lock_body)) },
            containerColor = Night,
        )
    }
}
