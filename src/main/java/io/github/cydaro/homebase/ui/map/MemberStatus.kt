package io.github.cydaro.homebase.ui.map

/** Whether a member is shown on the map, and if not, why. */
enum class MemberStatus { Sharing, Paused, NotSharing, NoPhone }
