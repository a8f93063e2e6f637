package io.github.cydaro.homebase.ui.widget

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf

/**
 * Which change streams (re)render the widgets. Emits a tick once every stream
 * has produced a value, and again on every later change of any of them.
 */
internal object WidgetTriggers {

    /**
     * A stream that never emits holds back every tick; the default locations stream emits once, so
     * leaving it out never blocks.
     */
    fun changes(
        plan: Flow<*>,
        lists: Flow<*>,
        family: Flow<*>,
        token: Flow<*>,
        money: Flow<*>,
        locations: Flow<*> = flowOf(Unit),
    ): Flow<Unit> =
        combine(listOf(plan, lists, family, token, money, locations)) { }
}
