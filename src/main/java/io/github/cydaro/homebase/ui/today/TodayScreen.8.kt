package io.github.cydaro.homebase.ui.today

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.ui.common.LimeHeroCard
import java.time.Instant

// Hero card: picks a summary line from the sharing state and the farthest member,
// then hands it to the shared lime hero card.
@Composable
private fun HeroCard(
    family: Family, summary: TodaySummary, onOpenMap: () -> Unit,
    locations: Map<Long, MemberLocation> = emptyMap(), now: Instant = Instant.now()
) {
    val far = summary.farthest
    // First word of the name; a name with no space is kept whole.
    val farName = far?.name?.substringBefore(' ')
    // Order matters: the sharing and everyone-home cases win over distance, and the current-user
    // case must come before the named one.
    val s = when {
        summary.sharing == 0 -> stringResource(R.string.today_nobody_sharing)
        summary.everyoneHome -> stringResource(R.string.today_everyone_home)
        summary.fromHome && far != null && far.isMe -> stringResource(R.string.today_from_home_you, "%.1f".format(far.km))
        // farName is non-null only when far is, so far!! cannot throw here.
        summary.fromHome && farName != null -> stringResource(
            R.string.today_from_home, farName, "%.1f".format(far!!.km)
        )
        far == null && summary.sharing == 1 -> stringResource(R.string.today_only_you)
        // Below this branch far is non-null.
        far == null -> stringResource(R.string.today_sharing_no_distance)
        // Within 200 m counts as close together
        far.km * 1000 <= 200.0 -> stringResource(R.string.today_all_close)
        else -> stringResource(R.string.today_away, farName ?: "", "%.1f".format(far.km))
    }
    LimeHeroCard(
        onAction = onOpenMap
    ) {
        heroCardContent(summary, family, locations, now, s, this)
    }
}
