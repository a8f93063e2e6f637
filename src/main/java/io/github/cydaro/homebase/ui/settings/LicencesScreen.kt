/*
 * Shows a full-screen, vertically scrolling list of third-party libraries: a header whose back
 * action calls onBack, an intro row, then one card with a tappable row per entry from
 * OpenSourceLicences.ENTRIES in list order. Tapping a row only passes that entry's url to onOpen,
 * so opening the link is left to the caller. Safe-drawing insets are applied before the scroll, so
 * the content scrolls inside the inset area.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.ScreenHeader
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary

/**
 * Open Source Licences screen helps to display a list of third-party libraries and their licenses.
 */
@Composable
fun LicencesScreen(onBack: () -> Unit, onOpen: (String) -> Unit) =
    Column(
        Modifier.fillMaxSize().background(Night)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
    ) {
        ScreenHeader(stringResource(R.string.licences_title), onBack)

        Row(
            Modifier.padding(top = 4.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Hb3D(R.drawable.hb3d_tabs, 52.dp)
            Text(
                stringResource(R.string.licences_intro),
                color = TextSecondary,
                style = HbType.meta,
                modifier = Modifier.weight(1f),
            )
        }

        RowCard {
            OpenSourceLicences.ENTRIES.forEachIndexed { i, it ->
                if (i > 0) RowDivider()
                Row(
                    Modifier.fillMaxWidth().clickable { onOpen(it.url) }.padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weighted text column takes the remaining width, which keeps the chevron
                    // at the row's right edge.
                    Column(Modifier.weight(1f)) {
                        Text(it.name, color = TextPrimary, style = HbType.rowTitle)
                        Text(it.by, color = TextSecondary, style = HbType.meta)
                        // copy makes a new semibold style for the licence name and leaves the
                        // shared HbType.meta unchanged.
                        Text(it.licence, color = LimeInk, style = HbType.meta.copy(fontWeight = FontWeight.SemiBold))
                    }
                    Chevron()
                }
            }
        }
        // The space keeps the last card from sitting flush against the bottom of the scrolled
        // content.
        Spacer(Modifier.height(24.dp))
    }
