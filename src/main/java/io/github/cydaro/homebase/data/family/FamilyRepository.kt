/*
 * Keeps one observable snapshot of the user's family and wraps each family API call in apiCall,
 * handing its Result back to the caller. Calls that return a whole Family (refresh, create,
 * rename) write it straight into the snapshot, and leave clears it. Member-level calls get back
 * only a Member, so on success they re-fetch the family. The follow-up refresh's own Result is
 * ignored, so a mutation can report success even when that fetch fails.
 */
package io.github.cydaro.homebase.data.family

import io.github.cydaro.homebase.data.net.ApiException
import io.github.cydaro.homebase.data.net.apiCall
import io.github.cydaro.homebase.data.net.orThrow
import java.io.File
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Holds the user's family (or null if family-less). Most family mutations refresh [family]
 * after they succeed.
 */
@Singleton
class FamilyRepository @Inject constructor(
    private val api: FamilyApi,
) {
    private val _family = MutableStateFlow<Family?>(null)
    val family: StateFlow<Family?> = _family.asStateFlow()

    /** Re-fetch the family. "no_family" is treated as family-less, not an error. */
    suspend fun refresh(): Result<Family> {
        val result = apiCall { api.family() }
        result.onSuccess { _family.value = it }
        // Only the "no_family" reason clears the snapshot; any other failure keeps the previous
        // value.
        when ((result.exceptionOrNull() as? ApiException)?.reason) {
            "no_family" -> _family.value = null
        }
        return result
    }

    /** Update the family snapshot from a response that already carries it. */
    fun show(family: Family?) { _family.value = family }

    suspend fun create(name: String?): Result<Family> =
        apiCall { api.create(CreateFamilyRequest(name = name?.trim()?.takeIf { it.isNotBlank() })) }
            .onSuccess { _family.value = it }

    suspend fun rename(name: String): Result<Family> =
        apiCall { api.rename(RenameFamilyRequest(name.trim())) }.onSuccess { _family.value = it }

    suspend fun leave(): Result<Unit> =
        apiCall { api.leave().orThrow() }.onSuccess { _family.value = null }

    suspend fun addProfile(name: String, birthday: LocalDate?): Result<Member> {
        // The birthday goes out as LocalDate.toString, which is ISO yyyy-MM-dd, or as null when
        // absent.
        val result = apiCall { api.addProfile(AddProfileRequest(name.trim(), birthday?.toString())) }
        // Only a Member comes back, so the whole family is fetched again to bring the snapshot up
        // to date.
        if (result.isSuccess) refresh()
        return result
    }

    suspend fun setHolidayState(code: String): Result<Member> {
        val result = apiCall { api.setHolidayState(HolidayStateRequest(code)) }
        if (result.isSuccess) refresh()
        return result
    }

    suspend fun setSchool(id: Long, code: String?): Result<Member> {
        // The school code travels in the same HolidayStateRequest body, and a null code is passed
        // through as is.
        val result = apiCall { api.setSchool(id, HolidayStateRequest(code)) }
        if (result.isSuccess) refresh()
        return result
    }

    suspend fun updateMember(id: Long, patch: MemberPatch): Result<Member> {
        val result = apiCall { api.updateMember(id, patch) }
        if (result.isSuccess) refresh()
        return result
    }

    suspend fun setPhoto(id: Long, file: File): Result<Member> {
        val result = apiCall {
            // The part is always named "photo" and labelled image/jpeg, whatever the file holds.
            val part = MultipartBody.Part.createFormData(
                "photo", file.name, file.asRequestBody("image/jpeg".toMediaType()),
            )
            api.setPhoto(id, part)
        }
        if (result.isSuccess) refresh()
        return result
    }

    suspend fun removePhoto(id: Long): Result<Member> {
        val result = apiCall { api.removePhoto(id) }
        if (result.isSuccess) refresh()
        return result
    }

    suspend fun removeMember(id: Long): Result<Unit> {
        val result = apiCall { api.removeMember(id).orThrow() }
        if (result.isSuccess) refresh()
        return result
    }
}
