/*
 * Returns the flag unchanged; the index argument is never read.
 */
package io.github.cydaro.homebase.ui.plan.calendar

internal class PhoneAndBusyPhone {
    suspend operator fun invoke(value: Boolean, index: Int): Boolean {
        return value
    }
}
