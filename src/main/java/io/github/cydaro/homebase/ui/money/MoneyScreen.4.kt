package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.MoneyMonth
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.WalletCard
import io.github.cydaro.homebase.ui.theme.lime

private val OnWallet = Color.White

/** Hero + swipe-period wallet. Switching happens by dragging the card left/right. */
@Composable
private fun Hero(
    month: MoneyMonth,
    period: String,
    onStep: (Int) -> Unit,
) {
    // Drag deltas arrive in pixels, so the 56dp threshold is converted first. At density 2.0 it is
    // 112px.
    val threshold = with(LocalDensity.current) { 56.dp.toPx() }

    Box(
        Modifier
            .fillMaxWidth()
            .padding(top = 4.dp, bottom = 6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        WalletCard(
            modifier =
                Modifier
                    // Keyed by period so the gesture handler restarts for each month.
                    .pointerInput(period) {
                        // Per-gesture total. It is reset on each drag start so leftover movement
                        // from an earlier drag never counts.
                        var drag = 0f
                        // Consuming each change keeps other pointer handlers from acting on the
                        // same horizontal movement.
                        detectHorizontalDragGestures(
                            onDragStart = { drag = 0f },
                            onHorizontalDrag = { change, dx ->
                                change.consume()
                                drag += dx
                            },
                            onDragEnd = {
                                when {
                                    // Steps only when the gesture ends, so one drag moves at most
                                    // one period. A leftward drag (negative total) steps +1 and a
                                    // rightward drag steps -1. A total of exactly ±threshold does
                                    // nothing.
                                    drag < -threshold -> onStep(1)

                                    drag > threshold -> onStep(-1)
                                }
                            },
                        )
                    }.testTag("money_hero"),
        ) {
            val sums = WalletSums.of(month)

            Text(
                stringResource(R.string.duit_wallet_to_pay),
                style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                color = OnWallet.copy(alpha = 0.85f),
                modifier = Modifier.padding(end = 96.dp), // clear the 3D bag
            )
            Text(
                rm(sums.toPaySen, true),
                style = HbType.figure.copy(fontFeatureSettings = "tnum"),
                color = OnWallet,
                modifier = Modifier.padding(top = 2.dp).testTag("money_hero_amount"),
            )

            // The line is hidden when the count is zero. The count is passed twice: once to pick
            // the plural form and once as the format argument.
            if (sums.unwritten > 0) {
                Text(
                    pluralStringResource(R.plurals.duit_wallet_unwritten, sums.unwritten, sums.unwritten),
                    style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                    color = OnWallet.copy(alpha = 0.92f),
                    modifier = Modifier.padding(end = 96.dp).testTag("money_hero_unwritten"),
                )
            }

            Spacer(Modifier.height(12.dp))
            MoneyMeter(
                paid = sums.paidShare,
                modifier = Modifier.fillMaxWidth(0.62f),
                track = OnWallet.copy(alpha = 0.18f),
                fill = lime,
                height = 10,
            )
            Text(
                stringResource(R.string.duit_wallet_paid_of, rm(sums.paidSen, true), rm(sums.totalSen, true)),
                style = HbType.meta,
                color = OnWallet.copy(alpha = 0.92f),
                modifier = Modifier.padding(top = 8.dp, end = 80.dp).testTag("money_hero_done"),
            )
        }
        // Drawn after the card in the Box so the bag sits on top of it. The 96dp end padding on
        // the texts leaves room for this 104dp image.
        Hb3D(
            R.drawable.hb3d_money_bag,
            104.dp,
            Modifier.align(Alignment.TopEnd).offset(x = 2.dp, y = 22.dp),
        )
        Hb3D(
            R.drawable.hb3d_coin,
            42.dp,
            Modifier.align(Alignment.BottomEnd).offset(x = (-22).dp, y = (-10).dp),
        )
    }
}

@Composable
private fun Section(
    title: String,
    count: String,
    colour: Color,
) {
    // The tag embeds the title, so two sections with the same title get the same tag.
    MoneySection(title, Modifier.padding(horizontal = 2.dp).testTag("money_section_$title"), count, colour)
}
