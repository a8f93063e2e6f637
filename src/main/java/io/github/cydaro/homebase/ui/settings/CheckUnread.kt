package io.github.cydaro.homebase.ui.settings

import androidx.compose.runtime.MutableState

/**
 * Reads [uri]; flags [unread] when nothing came back, otherwise clears the flag and
 * keeps the result in [checking].
 */
internal suspend fun checkUnread(
    uri: String,
    read: suspend (String) -> Map<String, List<String>>,
    unread: MutableState<Boolean?>,
    checking: MutableState<Map<String, List<String>>?>,
) {
    val lastSeen = read(uri)
    // An empty result counts as unread, and [checking] then keeps whatever it held before.
    if (lastSeen.isEmpty()) {
        unread.value = true
    } else {
        unread.value = false
        checking.value = lastSeen
    }
}
