package io.github.cydaro.homebase.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// The palette of Color.kt under the lower-case names most screens import. Each reads the
// declaration of the same name there, so the two never drift apart; the theme-dependent ones stay
// composable getters like the ones they read.

@get:Composable val hb: HbColors get() = Hb
@get:Composable val night: Color get() = Night
@get:Composable val cardDark: Color get() = CardDark
@get:Composable val cardRaised: Color get() = CardRaised
@get:Composable val lineDark: Color get() = LineDark
@get:Composable val textPrimary: Color get() = TextPrimary
@get:Composable val textSecondary: Color get() = TextSecondary
@get:Composable val textMuted: Color get() = TextMuted
@get:Composable val danger: Color get() = Danger
@get:Composable val limeInk: Color get() = LimeInk

val lime: Color = Lime
val limeLight: Color = LimeLight
val limeDeep: Color = LimeDeep
val ink: Color = Ink
val limeText: Color = LimeText
val charcoal600: Color = Charcoal600
val charcoal900: Color = Charcoal900
val lightHbColors: HbColors = LightHbColors
val darkHbColors: HbColors = DarkHbColors
val mapPaper: Color = MapPaper
val mapTile: Color = MapTile
val mapInk: Color = MapInk
val mapMuted: Color = MapMuted
