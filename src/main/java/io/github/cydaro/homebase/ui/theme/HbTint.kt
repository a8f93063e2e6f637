package io.github.cydaro.homebase.ui.theme

/** Keys of the pastel colour pairs in [HbColors.tints]. */
enum class HbTint { Lavender, Sky, Pink, Yellow, Mint, Peach }
