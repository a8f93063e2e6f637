/*
 * Bundles an option's drawable icon, tint, title, hint and tag with a no-argument click callback;
 * @DrawableRes lets lint flag non-drawable ints.
 */
package io.github.cydaro.homebase.ui.nav

import androidx.annotation.DrawableRes
import io.github.cydaro.homebase.ui.theme.HbTint

data class AddChoice(
    @DrawableRes val icon: Int,
    val tint: HbTint,
    val title: String,
    val hint: String,
    val tag: String,
    val onClick: () -> Unit,
)
