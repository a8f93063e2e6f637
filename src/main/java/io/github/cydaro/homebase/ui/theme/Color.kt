/*
 * Defines the app's colours in three layers: fixed raw constants, two role palettes for the light
 * and dark themes, and composable aliases that read whichever palette is currently provided. Both
 * palettes pass their values to HbColors by position, so each argument's order matters. A
 * composition local carries the active palette, and Hb reads it. The map colours are kept outside
 * that local, so they stay the same on either theme.
 */
package io.github.cydaro.homebase.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// Dark neutrals.
val Charcoal900 = Color(0xFF111827) // near-black
/**
 * The Charcoal scale gets lighter as its number drops, running from 900 down to 600.
 */
val Charcoal800 = Color(0xFF1F2937)
val Charcoal700 = Color(0xFF374151)
val Charcoal600 = Color(0xFF4B5563)

// Signature accent — lime.
val Lime = Color(0xFFA3E635)
val LimeLight = Color(0xFFBEF264)
val LimeDeep = Color(0xFF84CC16)
val Ink = Color(0xFF142400) // near-black ink
/**
 * LimeText has the same value as the eighth argument of LightHbColors, and LimeLight the same as
 * the eighth of DarkHbColors. These are separate literals, so editing one does not update the
 * other.
 */
val LimeText = Color(0xFF4D7C0F)

// ---------- Role palette ----------
// Both themes fill the same HbColors roles: surfaces, text, accent and status
// colours, then a (background, foreground) pair per tint.

// Light theme.
val LightHbColors = HbColors(
    false,
    Color(0xFFF5F7F2),
    Color(0xFFFFFFFF),
    Color(0xFFEEF1EA),
    Color(0x14141810),
    Color(0xFF16181D),
    Color(0xFF5B6170),
    Color(0xFF6B7280),
    Color(0xFF4D7C0F),
    Color(0xFFDC2626),
    Color(0xFFB45309),
    Color(0xFFDCFCE7),
    Color(0xFF166534),
    Color(0xFFFEF3C7),
    Color(0xFF92400E),
    Color(0xFF1F3D0C),
    Color(0xFF365314),
    Color(0xFFFFFFFF),
    mapOf(
        HbTint.Lavender to (Color(0xFFEDE4FF) to Color(0xFF2C1660)),
        HbTint.Sky to (Color(0xFFDCEFFF) to Color(0xFF0B3354)),
        HbTint.Pink to (Color(0xFFFFE0EC) to Color(0xFF5C0B30)),
        HbTint.Yellow to (Color(0xFFFFF1A8) to Color(0xFF3B2A00)),
        HbTint.Mint to (Color(0xFFD3F5E3) to Color(0xFF0B3D24)),
        HbTint.Peach to (Color(0xFFFFE6D5) to Color(0xFF5A2A08)),
    ),
)

// Dark theme.
val DarkHbColors = HbColors(
    true,
    Color(0xFF10120F),
    Color(0xFF1B1E19),
    Color(0xFF262A23),
    Color(0x14EBF0E4),
    Color(0xFFEEF2E8),
    Color(0xFFA3AB9A),
    Color(0xFF8A9282),
    Color(0xFFBEF264),
    Color(0xFFEF4444),
    Color(0xFFF5B84A),
    Color(0xFF12351F),
    Color(0xFF86EFAC),
    Color(0xFF3A2A0C),
    Color(0xFFFCD34D),
    Color(0xFF2D5212),
    Color(0xFF18290A),
    Color(0xFF171A15),
    mapOf(
        HbTint.Lavender to (Color(0xFF2A2140) to Color(0xFFDDD0FF)),
        HbTint.Sky to (Color(0xFF142B40) to Color(0xFFCFE6FF)),
        HbTint.Pink to (Color(0xFF3A1A28) to Color(0xFFFFD0E3)),
        HbTint.Yellow to (Color(0xFF3A3112) to Color(0xFFFFE98A)),
        HbTint.Mint to (Color(0xFF12301F) to Color(0xFFC3F0D6)),
        HbTint.Peach to (Color(0xFF3A2414) to Color(0xFFFFD9BD)),
    ),
)

/**
 * A static local recomposes the whole subtree under its provider when the value changes. Any
 * composable with no provider above it gets LightHbColors.
 */
val LocalHbColors = staticCompositionLocalOf { LightHbColors }

/**
 * Reading current is only allowed during composition, so Hb and every alias below can only be read
 * from composable code.
 */
@get:Composable
val Hb: HbColors
    get() = LocalHbColors.current

/* ---- Semantic aliases over the current theme's role tokens ---- */
@get:Composable val Night: Color get() = Hb.bg            // app background
@get:Composable val CardDark: Color get() = Hb.card        // primary card
@get:Composable val CardRaised: Color get() = Hb.raised    // raised surface
@get:Composable val LineDark: Color get() = Hb.line        // divider & stroke
@get:Composable val TextPrimary: Color get() = Hb.text1    // primary text
@get:Composable val TextSecondary: Color get() = Hb.text2
@get:Composable val TextMuted: Color get() = Hb.text3
@get:Composable val Danger: Color get() = Hb.danger
@get:Composable val LimeInk: Color get() = Hb.limeInk
@get:Composable val Canvas: Color get() = Night            // same as bg
/**
 * Muted resolves to text2 through TextSecondary, so changing that alias also changes Muted.
 */
@get:Composable val Muted: Color get() = TextSecondary

/* Map tokens (fixed light palette on any theme) */
val MapPaper = Color(0xFFFFFFFF)
/**
 * These are plain vals, readable outside composition and unaffected by LocalHbColors.
 */
val MapTile = Color(0xFFF2F3F5)
val MapInk = Color(0xFF111111)
val MapMuted = Color(0xFF6B7280)
