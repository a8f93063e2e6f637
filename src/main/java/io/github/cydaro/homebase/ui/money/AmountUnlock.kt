package io.github.cydaro.homebase.ui.money

/** Gates revealing hidden amounts behind an unlock prompt. */
interface AmountUnlock {
    /** True when the unlock prompt can be shown. */
    fun available(): Boolean
    /** Show the unlock prompt; [onSuccess] runs only after it passes. */
    fun unlock(title: String, subtitle: String, onSuccess: () -> Unit)
}
