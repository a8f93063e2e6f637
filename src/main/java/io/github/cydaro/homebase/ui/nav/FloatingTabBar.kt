/*
 * Draws the app's bottom navigation bar, where each tab shows an icon and a label. tabsFor picks
 * which tabs appear. FloatingTabBar lays them out in a row, either in equal shares or split into
 * two groups around a central add button when onAdd is given. Every tab sends its tap to onLocked
 * when it is in the locked set, and to onSelect otherwise. TabItem draws the icon, the label and
 * the lock badge, and AddButton wraps AddFab.
 */
package io.github.cydaro.homebase.ui.nav

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.AddFab
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * A saturation of zero strips all colour. This one filter is built once and shared by every
 * inactive or locked tab icon.
 */
private val Grey = ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) })

/**
 * Tabs shown in the bottom nav; [grownUp] adds [Tab.Money].
 */
fun tabsFor(grownUp: Boolean): List<Tab> =
    if (grownUp) Tab.entries else Tab.entries - Tab.Money

/**
 * Bottom nav. [locked] tabs show greyed with a lock overlay and a tap calls [onLocked]
 * instead of [onSelect].
 */
@Composable
fun FloatingTabBar(
    current: Tab,
    onSelect: (Tab) -> Unit,
    modifier: Modifier = Modifier,
    tabs: List<Tab> = tabsFor(false),
    onAdd: (() -> Unit)? = null,
    locked: Set<Tab> = emptySet(),
    onLocked: (Tab) -> Unit = {},
) {
    // The background comes before navigationBarsPadding, so the nav colour fills the system
    // navigation-bar inset while the tabs sit above it.
    Column(
        modifier
            .fillMaxWidth()
            .background(hb.nav)
            .navigationBarsPadding(),
    ) {
        HorizontalDivider(color = hb.line)
        Row(
            Modifier
                .fillMaxWidth()
                .height(70.dp)
                .padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Without an add button, every tab gets weight 1f and an equal share of the width.
            if (onAdd == null) {
                tabs.forEach { t ->
                    TabItem(
                        t, active = t == current, modifier = Modifier.weight(1f),
                        locked = t in locked, onClick = remember(t, locked, onSelect, onLocked) { {
                            // The locked check runs at tap time, so a locked tab never reaches
                            // onSelect. Keying remember on locked and both callbacks rebuilds the
                            // lambda whenever any of them changes.
                            if (t in locked) onLocked(t) else onSelect(t)
                        } },
                    )
                }
            } else {
                // Rounds up so that the left group takes the extra tab: 5 tabs gives half = 3, so
                // 3 go left and 2 go right, while 4 tabs split 2 and 2.
                val half = (tabs.size + 1) / 2
                Row(Modifier.weight(1f), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    tabs.take(half).forEach { t ->
                        TabItem(t, active = t == current, modifier = Modifier.weight(1f),
                            locked = t in locked, onClick = remember(t, locked, onSelect, onLocked) { {
                                if (t in locked) onLocked(t) else onSelect(t)
                            } })
                    }
                }
                // The button has no weight, so it keeps its natural width and the two weighted
                // groups split the rest evenly.
                AddButton(onAdd)
                Row(Modifier.weight(1f), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    // With an even count, the right tabs are weighted like the left ones. With an
                    // odd count, the right group is one short (2 versus 3 for 5 tabs), so each of
                    // its tabs gets a fixed 80dp and the group is centred instead.
                    tabs.drop(half).forEach { t ->
                        TabItem(t, active = t == current,
                            modifier = if (tabs.drop(half).size == half) Modifier.weight(1f) else Modifier.width(80.dp),
                            locked = t in locked, onClick = remember(t, locked, onSelect, onLocked) { {
                                if (t in locked) onLocked(t) else onSelect(t)
                            } })
                    }
                }
            }
        }
    }
}

/**
 * One tab cell: a rounded, clickable column with the icon above a one-line label. Icon alpha is
 * 0.35 when locked (even if active), 1 when active, and 0.55 otherwise. Colour stays only when the
 * tab is active and not locked.
 */
@Composable
private fun TabItem(tab: Tab, active: Boolean, modifier: Modifier, locked: Boolean = false, onClick: () -> Unit) {
    // Clipping comes before clickable so the ripple follows the 14dp rounded corners. Padding
    // comes after it so the padded area is also tappable.
    Column(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .semantics {
                // The active tab announces as a SELECTED tab, not merely a clickable label.
                role = Role.Tab
                selected = active
            }
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Locked: 3D lock icon overlay on a muted, greyscale icon.
        Box {
            // Full colour only when active and not locked; else greyscale.
            Image(
                painterResource(tab.icon), null,
                Modifier.size(28.dp).alpha(if (locked) 0.35f else if (active) 1f else 0.55f),
                colorFilter = if (active && !locked) null else Grey,
            )
            if (locked) {
                // The 16dp badge is pinned to the bottom-end corner and shifted 6dp right and 4dp
                // down, so it overhangs the icon. Its test tag includes the tab name, so each
                // badge can be found on its own.
                Image(painterResource(R.drawable.hb3d_locked), null,
                    Modifier.size(16.dp).align(Alignment.BottomEnd).offset(x = 6.dp, y = 4.dp)
                        .testTag("tab_lock_${tab.name}"))
            }
        }
        // Label colour and weight follow active alone, so a locked current tab still shows the
        // bold primary label.
        Text(stringResource(tab.label), color = if (active) textPrimary else textSecondary,
            fontSize = 12.sp, fontWeight = if (active) FontWeight.ExtraBold else FontWeight.SemiBold,
            maxLines = 1)
    }
}

@Composable
private fun AddButton(onAdd: () -> Unit) {
    // Passes the add-sheet title string, the "tab_add" tag and onAdd to AddFab, with 6dp of space
    // on each side to separate it from the neighbouring tabs.
    AddFab(stringResource(R.string.add_sheet_title), "tab_add", onAdd, Modifier.padding(horizontal = 6.dp))
}
