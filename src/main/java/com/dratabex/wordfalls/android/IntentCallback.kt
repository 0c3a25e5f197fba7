/*
 * Lets the result activity get the sign-in client and pass back its result intent or an error.
 */
package com.dratabex.wordfalls.android

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInClient

interface IntentCallback {
    fun getSignInClient(): GoogleSignInClient?
    fun onSuccess(intent: Intent)
    fun onError(message: String)
}
