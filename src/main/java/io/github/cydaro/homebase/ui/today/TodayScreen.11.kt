package io.github.cydaro.homebase.ui.today

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.github.cydaro.homebase.data.family.Family

@Composable
private fun Orbit(family: Family, summary: TodaySummary, modifier: Modifier) {
    // Null when no member is marked as me.
    val me = family.members.firstOrNull { it.isMe }
    val heading by rememberHeading()

    // The dial glides instead of snapping to each reading, and it always
    // travels the short way round.
    var dialDegrees by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(heading) {
        // A null heading leaves the dial where it last pointed.
        heading?.let { reading ->
            val current = ((dialDegrees % 360) + 360) % 360
            // dialDegrees keeps accumulating past 360 or below 0, so the animation never sweeps
            // back across the wrap. The line above folds it into 0..360 first (for example, -370
            // becomes 350), because Kotlin's % keeps the dividend's sign.
            dialDegrees += Compass.shortestTurn(current, reading)
        }
    }
    val dialAngle by animateFloatAsState(dialDegrees, tween(250), label = "dial")

    // Radar wave phase, looping linearly from 0 to 1.
    val ping by rememberInfiniteTransition(label = "radar")
        .animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(2_600, easing = LinearEasing)),
            label = "wave",
        )

    BoxWithConstraints(modifier = modifier, contentAlignment = Alignment.Center) {
        orbitContent(summary, ping, heading, dialAngle, me, family)
    }
}
