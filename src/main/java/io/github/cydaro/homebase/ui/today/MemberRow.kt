package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * One member: the face and name, with the role below, or the no-phone line for a profile. A member
 * with no role and no profile gets no second line.
 */
@Composable
fun MemberRow(member: Member) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MemberAvatar(member.displayName, member.colour, 42.dp, picture = member.picture)
        Column {
            Text(member.displayName, style = HbType.rowTitle, color = textPrimary)
            val sub = if (member.kind == MemberKind.Profile) stringResource(R.string.member_no_phone)
            else member.role?.let { roleLabel(it) }
            if (sub != null) Text(sub, style = HbType.meta, color = textSecondary)
        }
    }
}

/** The name of a family role as the screens show it. */
@Composable
fun roleLabel(role: MemberRole): String = stringResource(
    when (role) {
        MemberRole.Admin -> R.string.role_admin
        MemberRole.Adult -> R.string.role_adult
        MemberRole.Child -> R.string.role_child
    },
)
