package io.github.cydaro.homebase.ui.today

/**
 * One thing to pack, shown as a chip: the prep item's [uuid] and [text]. [packed] is null when the
 * item cannot be packed, so the chip shows its text alone and takes no tap.
 */
data class PackChip(val uuid: String, val text: String, val packed: Boolean?)
