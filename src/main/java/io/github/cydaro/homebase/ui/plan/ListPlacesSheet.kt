/*
 * Shows a modal bottom sheet in which the user picks any number of places as chips, with shops
 * listed first. The picks live in local state seeded from the incoming selection, and each tap
 * swaps in a new set. Nothing reaches the caller until Done, which passes the current set to
 * onDone. Dismissing the sheet calls only onDismiss, so unsaved taps are lost.
 */
package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.CardRaised
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.Lime
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import java.util.Locale

/**
 * A shopping trip may cover more than one shop. The planner picks every place a trip visits; the chosen
 * place ids are handed back through [onDone].
 */
@Composable
fun ListPlacesSheet(
    places: List<Place>,
    selected: Set<Long>,
    onDone: (Set<Long>) -> Unit,
    onAddShop: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed to nothing, so a new selected value from the parent does not reset this while the
    // sheet stays in composition; edits stay local until Done.
    var chosen by remember { mutableStateOf(selected) }

    // skipPartiallyExpanded opens the sheet straight to full height, so the chips and the Done
    // button show without a drag.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = CardDark,
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp)
                .padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                stringResource(R.string.list_places_title),
                color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold,
            )
            Text(
                stringResource(R.string.list_places_hint),
                color = TextSecondary, fontSize = 14.sp, lineHeight = 19.sp,
            )

            // FlowRow wraps chips onto new lines, so a long list grows downward instead of
            // scrolling sideways.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Shops first, then generic places alphabetically.
                val ordered = places.sortedWith(compareBy({ it.kind != PlaceKind.Shop }, { it.name.lowercase(Locale.ROOT) }))
                // The first key is false for shops, and false sorts before true, so shops lead.
                // Lowercasing with Locale.ROOT makes the name order ignore case, so "aldi" and
                // "Bakery" sort as a, b.
                for (place in ordered) {
                    // Read again on each recomposition, so the click lambda below always toggles
                    // from the current state.
                    val on = place.id in chosen
                    // Only shops get the cart prefix; other kinds show their bare name.
                    val label = buildString {
                        if (place.kind == PlaceKind.Shop) append("🛒 ")
                        append(place.name)
                    }
                    // Clip comes before background so the fill is rounded, and padding comes after
                    // clickable so the whole chip is the tap target. The toggle builds a new set,
                    // which writes the state and redraws the chips. Ids are expected to be unique,
                    // because both the set and the test tag use them.
                    Text(
                        label,
                        modifier = Modifier
                            .clip(RoundedCornerShape(18.dp))
                            .background(if (on) Lime else CardRaised)
                            .clickable { chosen = if (on) chosen - place.id else chosen + place.id }
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                            .testTag("list_place_${place.id}"),
                        color = if (on) Ink else TextPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }

            // This does not close the sheet or mark anything chosen; a new shop shows up only when
            // the caller passes an updated places list.
            Text(
                stringResource(R.string.list_places_add_shop),
                modifier = Modifier
                    .clip(RoundedCornerShape(18.dp))
                    .clickable(onClick = onAddShop)
                    .padding(vertical = 8.dp),
                color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold,
            )

            // Hands over the current set as it stands, which may be empty. This call alone never
            // invokes onDismiss.
            PrimaryButton(stringResource(R.string.list_places_done), Modifier.fillMaxWidth(), onClick = { onDone(chosen) })
        }
    }
}
