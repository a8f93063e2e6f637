package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.R

/**
 * The bottom-nav tabs, each carrying an icon (drawable) and its localized
 * label (string resource).
 */
enum class Tab(val icon: Int, val label: Int) {
    /**
     * Both fields are Android resource ids, so resolve them before showing them.
     */
    Today(R.drawable.hb3d_house, R.string.tab_today),
    Map(R.drawable.hb3d_round_pushpin, R.string.tab_map),
    Plan(R.drawable.hb3d_spiral_calendar, R.string.tab_plan),
    Money(R.drawable.hb3d_money_bag, R.string.tab_money),
}
