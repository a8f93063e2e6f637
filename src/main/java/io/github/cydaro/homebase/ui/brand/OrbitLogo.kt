package io.github.cydaro.homebase.ui.brand

import android.provider.Settings
import android.view.animation.OvershootInterpolator
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.theme.charcoal600
import io.github.cydaro.homebase.ui.theme.charcoal900
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The Homebase launcher mark: a charcoal circle, the house silhouette, and an orbit of dots
 * that spins to signal the agent is working.
 *
 * Rendered from the brand artwork (`logo_house` foreground + `logo_dots` dots layer).
 *
 * `orbiting == true` animates a 360° continuous rotation of the dots with a quick settle ease on
 * return to rest. Reduce Motion (system animator scale 0) renders it static. A single
 * [content description][stringResource] describes the logo; the animation layer is purely visual.
 */
@Composable
fun OrbitLogo(
    orbiting: Boolean,
    modifier: Modifier = Modifier,
    size: Dp = 112.dp,
    intro: Boolean = false,
) {
    val context = LocalContext.current
    // Read once and remembered with no key, so a change to the animator scale while this is on
    // screen takes effect only after it leaves and re-enters composition. An unset value counts as
    // 1, so motion stays on.
    val reduceMotion = remember {
        Settings.Global.getFloat(
            context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f,
        ) == 0f
    }
    val spinning = orbiting && !reduceMotion
    val playIntro = intro && !reduceMotion

    val angle = remember { Animatable(0f) }
    // Loader-only intro: the orbit ring draws on, then the house springs in. Static-final
    // when reduce-motion is on.
    val ring = remember { Animatable(if (playIntro) 0f else 1f) }
    val house = remember { Animatable(if (playIntro) 0f else 1f) }
    LaunchedEffect(playIntro) {
        if (playIntro) {
            launch { ring.animateTo(1f, tween(SETTLE_MS, easing = FastOutSlowInEasing)) }
            delay(350)
            // Starts 350 ms into the 700 ms ring draw, so the two overlap. The overshoot carries
            // house.value above 1 before it settles.
            house.animateTo(1f, tween(550, easing = OvershootInterpolator(1.4f)::getInterpolation))
        }
    }
    LaunchedEffect(spinning) {
        if (spinning) {
            // 360° continuous: 0 -> 360 -> (snap to 0) loops forever.
            while (true) {
                angle.animateTo(angle.value + 360f, tween(2400, easing = LinearEasing))
                // Folding the angle back under 360 after each turn keeps it bounded. The drawn
                // rotation doesn't change because 360° draws the same as 0°.
                angle.snapTo(angle.value % 360f)
            }
        } else if (angle.value != 0f) {
            // Settle ease to a full turn, then snap back to rest.
            angle.animateTo(360f, tween(SETTLE_MS, easing = FastOutSlowInEasing))
            // 360° and 0° draw the same, so this snap is invisible and leaves the angle at rest
            // for the next spin.
            angle.snapTo(0f)
        }
    }

    // Resolved here because the semantics lambda below is not composable.
    val tagDesc = stringResource(R.string.app_name)
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(Brush.linearGradient(listOf(charcoal600, charcoal900)))
            .testTag(ORBIT_LOGO_TAG)
            .semantics(mergeDescendants = false) {
                contentDescription = tagDesc
                // Reports spinning, not orbiting, so with animations turned off the state reads
                // false even when orbiting is requested.
                orbitingState = spinning
            },
        contentAlignment = Alignment.Center,
    ) {
        // Progress ring: soft white arc filling clockwise from 12 o'clock during the intro, full otherwise.
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Stroke scales with the tile. At the default 112 dp it is about 3.4 dp wide, on a
            // ring of radius about 20.9 dp.
            val sw = this.size.width * RING_STROKE
            drawArc(
                color = Color.White.copy(alpha = 0.45f),
                startAngle = -90f,
                sweepAngle = 360f * ring.value,
                useCenter = false,
                topLeft = Offset(
                    x = this.size.width / 2f - RING_RADIUS * this.size.width,
                    y = this.size.height / 2f - RING_RADIUS * this.size.width,
                ),
                size = Size(RING_RADIUS * 2f * this.size.width, RING_RADIUS * 2f * this.size.width),
                style = Stroke(width = sw),
            )
        }
        // The house silhouette, springing in on the intro.
        Image(
            painter = painterResource(R.drawable.logo_house),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Scale runs from 0.6 at house = 0 to 1.0 at house = 1. Overshoot briefly
                    // pushes it past 1.0.
                    val s = 0.6f + 0.4f * house.value
                    scaleX = s
                    scaleY = s
                    // Clamped because the overshoot pushes house.value above 1, which alpha can't
                    // represent.
                    alpha = house.value.coerceIn(0f, 1f)
                },
        )
        // The orbit dots, rotated as a group around the centre.
        Image(
            painter = painterResource(R.drawable.logo_dots),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { rotationZ = angle.value },
        )
    }
}

/** Semantics key for the orbiting state (test seam). */
val OrbitingKey: SemanticsPropertyKey<Boolean> = SemanticsPropertyKey("Orbiting")
private var SemanticsPropertyReceiver.orbitingState by OrbitingKey

/** Stable test tag for [OrbitLogo] (used to assert presence/position across orbit states). */
const val ORBIT_LOGO_TAG = "orbit-logo"

// Loader-orbit ring geometry, as a fraction of the tile width.
private const val SETTLE_MS = 700
private const val RING_RADIUS = 0.18666667f
private const val RING_STROKE = 0.030000003f
