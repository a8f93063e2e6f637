package io.github.cydaro.homebase.data.auth

import android.app.Activity

/** Gets a Google ID token from the user, through a picker shown over [Activity]. */
interface GoogleSignInClient {
    suspend fun getIdToken(activity: Activity): GoogleSignInResult
}
