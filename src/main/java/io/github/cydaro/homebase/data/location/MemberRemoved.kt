package io.github.cydaro.homebase.data.location

import io.github.cydaro.homebase.data.auth.RemovalNotice
import io.github.cydaro.homebase.data.family.Family
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * A member-removed frame names the member that left: when it is us, sign out; otherwise reconnect.
 * Decoded tolerantly, so a frame that cannot be read degrades to a reconnect, never a sign-out.
 */
object MemberRemoved {
  /**
   * Only member_id is read; whether extra keys in the frame are accepted depends on the Json
   * passed in.
   */
  @Serializable
  private data class Payload(@SerialName("member_id") val memberId: Long)

  /** What the receiver must do with this frame. */
  enum class Action {
    /** The removed member is us: sign out. */
    SignOut,

    /** Somebody else was removed: reconnect. */
    Reconnect,
  }

  /** [myMemberId] null means no identity is known yet: never a sign-out. */
  fun isMe(
    data: String,
    myMemberId: Long?,
    json: Json,
  ): Boolean =
    myMemberId != null &&
      runCatching { json.decodeFromString<Payload>(data).memberId == myMemberId }.getOrDefault(false)

  /**
   * A decode failure, a missing member_id or an unknown own id all give Reconnect; only an exact
   * id match signs out.
   */
  fun action(
    data: String,
    myMemberId: Long?,
    json: Json,
  ): Action =
    if (isMe(data, myMemberId, json)) Action.SignOut else Action.Reconnect

  /** The removal notice for [family], or null when there is none. */
  fun notice(family: Family?): RemovalNotice? = family?.let { RemovalNotice(it.myMemberId, it.name) }
}
