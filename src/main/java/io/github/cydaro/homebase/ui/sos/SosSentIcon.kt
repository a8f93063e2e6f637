/*
 * Draws a fixed 20 dp pin icon tinted sosRedDeep; it takes no parameters, so every caller gets the
 * same size and colour.
 */
package io.github.cydaro.homebase.ui.sos

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.sos.sosRedDeep

@Composable
internal fun SosSentIcon() {
    // A null contentDescription marks the icon as decorative, so accessibility services skip it.
    Icon(
        painter = painterResource(R.drawable.ic_pin),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = sosRedDeep,
    )
}
