package io.github.cydaro.homebase.ui.today

/** The farthest family member and their distance in km. */
data class Farthest(val memberId: Long, val name: String, val km: Double, val isMe: Boolean = false)
