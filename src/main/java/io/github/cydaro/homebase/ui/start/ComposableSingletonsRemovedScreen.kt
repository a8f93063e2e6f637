package io.github.cydaro.homebase.ui.start

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.settings.RowDivider
import io.github.cydaro.homebase.ui.theme.HbTint

// The two facts listed on the removed screen.
internal val removedFacts: @Composable () -> Unit = {
		Fact(R.drawable.hb3d_locked, HbTint.Lavender, stringResource(R.string.removed_signed_out))
		RowDivider()
		Fact(R.drawable.hb3d_footprints, HbTint.Mint, stringResource(R.string.removed_history))
	}
