@file:JvmName("ClockKt")

package io.github.cydaro.homebase.ui.common

import android.text.format.DateFormat
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/** Whether to use 24-hour time, per the device's system clock setting. */
@Composable
fun is24Hour(): Boolean = DateFormat.is24HourFormat(LocalContext.current)
