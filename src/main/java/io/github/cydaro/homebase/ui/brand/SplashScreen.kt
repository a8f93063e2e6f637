/*
 * Shows the splash screen: a centred column holding the animated orbit logo and a text block whose
 * fade and rise are driven by one Animatable, started once by a coroutine when the screen enters
 * composition.
 */
package io.github.cydaro.homebase.ui.brand

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import kotlinx.coroutines.delay

/**
 * The splash: the orbit logo, the app name and a tagline, centred on the night
 * backdrop. The name and tagline fade and rise into place shortly after the logo.
 */
@Composable
fun SplashScreen() {
    // Drives both the opacity and the upward slide of the text block.
    val labelAlpha = remember { Animatable(0f) }
    // Keyed on Unit so it runs once per entry into composition; leaving composition cancels it,
    // which can stop the text part-way.
    LaunchedEffect(Unit) {
        delay(625L)
        // The text is fully shown 1,125 ms after composition starts: the 625 ms wait plus the 500
        // ms tween.
        labelAlpha.animateTo(1f, tween(500))
    }

    // The hidden text still takes layout space, so the centred group never shifts while the text
    // fades in.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Night),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        OrbitLogo(
            orbiting = true,
            size = 144.dp,
            intro = true,
        )
        Spacer(Modifier.height(20.dp))
        Column(
            modifier = Modifier.graphicsLayer {
                alpha = labelAlpha.value
                // Reading the value inside the layer block updates the layer without recomposing;
                // at 0 the text sits 12dp below its final place, at 0.5 it sits 6dp below, and at
                // 1 it rests in place.
                translationY = (1f - labelAlpha.value) * 12.dp.toPx()
            },
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.app_name),
                style = HbType.title.copy(fontSize = 30.sp, lineHeight = 36.sp),
                color = TextPrimary,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = stringResource(R.string.splash_tagline),
                style = HbType.body.copy(fontWeight = FontWeight.SemiBold),
                color = TextSecondary,
            )
        }
    }
}
