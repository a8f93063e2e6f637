package io.github.cydaro.homebase.data.invite

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.net.ApiException
import io.github.cydaro.homebase.data.net.apiCall
import io.github.cydaro.homebase.data.net.orThrow
import java.io.IOException
import javax.inject.Inject

// ─────────────────────────────────────────────────────────────────────────
// InviteRepository
//
// Wraps InviteApi and normalises exceptions into domain-level failure
// reasons the UI can render directly.
// ─────────────────────────────────────────────────────────────────────────

class InviteRepository @Inject constructor(
    private val api: InviteApi,
) {

    /**
     * Normalised as in accept, so both send the same form; failures arrive as InviteException.
     */
    suspend fun preview(code: String): Result<InvitePreview> =
        invite { api.preview(InviteCode.normalize(code)) }

    /** Consume a code and join the inviter's family. */
    suspend fun accept(code: String): Result<Family> =
        invite { api.accept(AcceptInviteRequest(InviteCode.normalize(code))) }

    /** Mint a code. */
    suspend fun create(role: MemberRole, memberId: Long?): Result<Invitation> =
        apiCall { api.create(CreateInviteRequest(role, memberId)) }

    /**
     * Plain apiCall, so failures keep their original exception rather than becoming an
     * InviteError.
     */
    suspend fun list(): Result<List<Invitation>> =
        apiCall { api.list() }

    /**
     * orThrow turns an unsuccessful response into a failure; any body is dropped and Unit
     * returned.
     */
    suspend fun revoke(id: Long): Result<Unit> =
        apiCall { api.revoke(id).orThrow(); Unit }

    /**
     * Run [block] and remap failures into a typed [InviteError] so call
     * sites can branch on the reason.
     */
    private suspend fun <T> invite(block: suspend () -> T): Result<T> =
        apiCall(block).fold(
            onSuccess = { Result.success(it) },
            onFailure = { ex ->
                val mapped = when {
                    // Reason checks come before the status check, so a known reason wins even on a
                    // 429 response.
                    ex is ApiException && ex.reason == "invite_invalid" -> InviteError.Invalid
                    ex is ApiException && ex.reason == "already_in_family" -> InviteError.AlreadyInFamily
                    ex is ApiException && ex.status == 429 -> InviteError.TooManyTries
                    // Any other ApiException lands in Other with its message, not in Network.
                    ex is IOException -> InviteError.Network
                    else -> InviteError.Other(ex.message)
                }
                Result.failure(InviteException(mapped))
            },
        )
}
