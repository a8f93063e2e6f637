package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate

/**
 * Used for both the phone dot and the busy ring.
 */
val PhoneGrey = Color(0xFF5D6470)

/** A tappable prev/next arrow. */
@Composable
fun Arrow(glyph: String, label: String, onClick: () -> Unit) {
    // Clip comes before clickable so the ripple is round, and padding comes after it so the padded
    // area is part of the tap target. The label gives screen readers a name, since the glyph alone
    // has none.
    Text(
        glyph,
        modifier = Modifier
            .clip(CircleShape)
            .clickable(onClick = onClick)
            .semantics { contentDescription = label }
            .padding(horizontal = 6.dp, vertical = 4.dp),
        color = textSecondary,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * One 6dp colour dot per entry from [Calendar.dots] for [day], followed by
 * optional phone, busy and money markers. The row keeps a fixed 8dp height.
 */
@Composable
fun Dots(
    day: LocalDate,
    items: List<Occurrence>,
    members: List<Member>,
    tag: String,
    onLime: Boolean = false,
    phone: Boolean = false,
    busy: Boolean = false,
    money: Boolean = false,
) {
    // Height is set before padding, so the 2dp top padding sits inside the 8dp and leaves exactly
    // 6dp for the dots. The row keeps that height even when there are no dots or markers, so day
    // cells stay aligned.
    Row(
        modifier = Modifier.height(8.dp).padding(top = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (c in Calendar.dots(day, items, members)) {
            // All colour dots share the caller's tag, while each marker gets its own per-day tag.
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(Calendar.dotColour(c, onLime))
                    .testTag(tag),
            )
        }
        // Phone marker: a small solid grey dot.
        if (phone) {
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(PhoneGrey)
                    .testTag("month_phone_dot_$day"),
            )
        }
        // Busy marker: an outlined grey ring, unlike the solid dots.
        if (busy) {
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .border(1.dp, PhoneGrey, CircleShape)
                    .testTag("month_busy_dot_$day"),
            )
        }
        // Money marker: an amber dot.
        if (money) {
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(moneyAmber)
                    .testTag("month_money_dot_$day"),
            )
        }
    }
}
