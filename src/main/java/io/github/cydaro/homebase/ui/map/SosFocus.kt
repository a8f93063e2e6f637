package io.github.cydaro.homebase.ui.map

/**
 * The SOS-focus mode's "who to jump to" rule: the FIRST member in the on-map list who is in SOS and
 * isn't the viewer. The order of [onMap] decides who that is.
 */
object SosFocus {
    /**
     * A null myId excludes no one.
     */
    fun target(onMap: List<Long>, inSos: Set<Long>, myId: Long?): Long? =
        onMap.firstOrNull { it in inSos && it != myId }
}
