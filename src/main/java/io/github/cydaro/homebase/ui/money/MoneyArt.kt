/*
 * Pairs a drawable resource id with the tint to draw it in.
 */
package io.github.cydaro.homebase.ui.money

import androidx.annotation.DrawableRes
import io.github.cydaro.homebase.ui.theme.HbTint

data class MoneyArt(@DrawableRes val res: Int, val tint: HbTint)
