/*
 * Keeps one marker state per call site and moves it whenever the target changes. It jumps straight
 * to the target when the gap is too long to glide, and otherwise moves linearly over
 * MarkerGlide.DURATION_MS.
 */
@file:JvmName("MarkerGlideKt")

package io.github.cydaro.homebase.ui.map

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.MarkerState

/**
 * A [MarkerState] that glides between fixes — see [MarkerGlide]. The animation rewrites
 * [MarkerState.position] between the previous position and the new target.
 */
@Composable
fun rememberGlidingMarkerState(target: LatLng): MarkerState {
    val state = remember { MarkerState(position = target) }
    LaunchedEffect(target) {
        // The glide starts from the currently drawn position, which may be mid-glide, because a
        // new target cancels the running effect.
        val from = state.position
        if (from == target) return@LaunchedEffect
        if (!MarkerGlide.glides(from, target)) {
            state.position = target
            return@LaunchedEffect
        }
        val progress = Animatable(0f)
        progress.animateTo(
            targetValue = 1f,
            animationSpec = tween(MarkerGlide.DURATION_MS, easing = LinearEasing),
        ) { state.position = MarkerGlide.between(from, target, value) }
    }
    return state
}
