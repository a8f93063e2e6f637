/*
 * Builds the sign-in screen as one centred, scrollable column inside a night-coloured full-screen
 * box that stays clear of system bars and cutouts. The column holds, from the top, the
 * illustration, the app name, the pitch text, the sign-in button, an optional error line and a
 * closing note. `SignInUiState` decides which parts change: whether the button is enabled or busy,
 * and whether the error line appears and which text it shows. The illustration size is derived
 * from the available height and passed down to `HouseScene`, which shrinks `SceneObjects` as one
 * piece.
 */
package io.github.cydaro.homebase.ui.signin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.settings.StrongButton
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

import kotlin.ranges.coerceIn

/** Sign-in screen: the app name, a short pitch, one strong button, an error
 *  line when sign-in failed or was closed, and a quiet note. The
 *  illustration block (see [HouseScene]) scales with the available height,
 *  between half and full of its 320×280dp size. */
@Composable
fun SignInScreen(
    state: SignInUiState,
    onSignIn: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The safe-drawing padding sits in the modifier before the content, so `maxHeight` below is
    // measured after the insets are removed.
    BoxWithConstraints(
        modifier
            .fillMaxSize()
            .background(night)
            .safeDrawingPadding(),
    ) {
        // A third of the height, clamped to 140..280 and divided by 280, gives a factor from 0.5
        // to 1.0. For example, 600dp gives 204/280 ≈ 0.73, 900dp clamps to 1.0, and 300dp clamps
        // up to 0.5.
        val sceneScale = ((maxHeight * 0.34f).value.coerceIn(140f, 280f)) / 280f

        // With `heightIn(min = maxHeight)` inside a vertical scroll, the content is centred when
        // it fits. When it is taller, as on short screens or with large font sizes, it grows past
        // the screen and scrolls instead.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .heightIn(min = maxHeight)
                .padding(horizontal = 20.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            HouseScene(scale = sceneScale)
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.app_name),
                color = textPrimary,
                style = HbType.title.copy(fontSize = 30.sp, lineHeight = 36.sp),
                modifier = Modifier.semantics { heading() },
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.signin_pitch),
                color = textSecondary,
                style = HbType.body.copy(fontSize = 17.sp, lineHeight = 24.sp),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 10.dp),
            )
            Spacer(Modifier.height(28.dp))
            // While sign-in is `Working`, the button is disabled and shows its busy state, so a
            // second tap cannot start another sign-in.
            StrongButton(
                text = stringResource(R.string.signin_button),
                enabled = state != SignInUiState.Working,
                busy = state == SignInUiState.Working,
                onClick = onSignIn,
            )
            // No error line is shown in any other state, so the note sits 14dp under the button.
            if (state == SignInUiState.Failed || state == SignInUiState.Closed) {
                Spacer(Modifier.height(12.dp))
                // `Closed` gets its own message, and `Failed` gets the general failure text.
                Text(
                    text = stringResource(
                        if (state == SignInUiState.Closed) R.string.signin_closed
                        else R.string.signin_failed,
                    ),
                    color = danger,
                    style = HbType.body,
                    textAlign = TextAlign.Center,
                )
            }
            Spacer(Modifier.height(14.dp))
            Text(
                text = stringResource(R.string.signin_note),
                color = textSecondary,
                style = HbType.meta,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** A fixed 320×280dp scene wrapped in a `scale` modifier, so it shrinks as
 *  one rigid unit — house, pushpin, calendar and money bag keep their
 *  positions relative to one another. The outer box takes the scaled size
 *  so the layout around it fits the shrunken scene. */
@Composable
private fun HouseScene(scale: Float) {
    // `scale` only changes how the content is drawn, not its layout size. This outer box reserves
    // the scaled size itself: at 0.5 it takes 160×140dp.
    Box(
        Modifier.height(280.dp * scale).width(320.dp * scale),
        contentAlignment = Alignment.Center,
    ) {
        // `requiredSize` keeps the full 320×280dp canvas even when the parent is smaller. Centring
        // it in the parent means a scale around its middle lands inside the reserved area.
        Box(
            Modifier
                .requiredSize(320.dp, 280.dp)
                .scale(scale),
        ) {
            SceneObjects()
        }
    }
}

@Composable
private fun SceneObjects() {
    Box(Modifier.fillMaxSize()) {
        // Placed on the scene's own 320×280dp canvas; the parent scales the
        // whole box, so these four objects keep their relative positions.
        Hb3D(R.drawable.hb3d_house, 190.dp, Modifier.align(Alignment.Center))
        // The pushpin is nudged 4dp in from the right edge and 8dp down, then tilted 14 degrees
        // clockwise.
        Hb3D(
            R.drawable.hb3d_round_pushpin,
            70.dp,
            Modifier.align(Alignment.TopEnd).offset((-4).dp, 8.dp).rotate(14f),
        )
        // The calendar sits near the bottom-left corner, raised 24dp and tilted 12 degrees the
        // other way.
        Hb3D(
            R.drawable.hb3d_spiral_calendar,
            70.dp,
            Modifier.align(Alignment.BottomStart).offset(8.dp, (-24).dp).rotate(-12f),
        )
        // The money bag is the only one of the three corner objects left unrotated.
        Hb3D(
            R.drawable.hb3d_money_bag,
            74.dp,
            Modifier.align(Alignment.BottomEnd).offset((-6).dp, (-10).dp),
        )
    }
}
