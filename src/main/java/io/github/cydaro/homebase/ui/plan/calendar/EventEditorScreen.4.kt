package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Full-screen notice with an indeterminate progress bar. The background comes before
 * safeDrawingPadding, so the night colour also fills the area behind the system bars, while the
 * content stays inside the safe area plus another 24dp.
 */
@Composable
private fun ReadingNotice() = Column(
    Modifier.fillMaxSize().background(night).safeDrawingPadding().padding(24.dp)
        .testTag("notice_reading"),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
) {
    Hb3D(R.drawable.hb3d_memo, size = 96.dp)
    Spacer(Modifier.height(16.dp))
    Text(stringResource(R.string.notice_reading), color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
    Text(
        stringResource(R.string.notice_reading_note),
        color = textSecondary, fontSize = 14.sp, textAlign = TextAlign.Center,
        modifier = Modifier.padding(top = 6.dp),
    )
    Spacer(Modifier.height(18.dp))
    // No progress value is passed, so the bar animates indefinitely. It spans 60% of the width
    // left after padding.
    LinearProgressIndicator(Modifier.fillMaxWidth(0.6f), color = limeDeep)
}
