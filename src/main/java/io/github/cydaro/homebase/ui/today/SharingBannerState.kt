/*
 * Lists the states SharingBanner can show; None makes it draw nothing.
 */
package io.github.cydaro.homebase.ui.today

enum class SharingBannerState { None, Off, Limited, Paused, SosSetup }
