package io.github.cydaro.homebase.data.family

// Effective picture shown for a member: the custom photo when set, else the avatar.
val Member.picture: String?
    get() = if (photoUrl != null) photoUrl else avatarUrl

/** [picture] as a function, called both as `member.getPicture()` and as `getPicture(member)`. */
val getPicture: Member.() -> String? = { picture }
