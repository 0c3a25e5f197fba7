/*
 * Wraps Google sign-in so that callers get either an ID token string or an error message through a
 * ResultsCallback. Call setup first to build the client. signIn stores the callback, puts itself
 * in ResultsCallbackActivity's static field and starts that activity, which later passes the
 * result back through onSuccess or onError. restoreSignIn reads the cached account and shows no
 * UI.
 */
package com.dratabex.wordfalls.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class GoogleSignInPlugin : IntentCallback {
    companion object {
        private const val TAG = "GoogleSignInPlugin"
        private const val WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
    }

    private var signInClient: GoogleSignInClient? = null
    private var resultsCallback: ResultsCallback? = null

    fun setup(activity: Activity){
        Log.d(TAG, "setupCalled")
        // Adds an ID token request for the web client id to default sign-in, so a returned account
        // can carry idToken.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(WEB_CLIENT_ID)
            .build()

        signInClient = GoogleSignIn.getClient(activity, gso)
    }

    fun restoreSignIn(context: Context, callback: ResultsCallback){
        val account = GoogleSignIn.getLastSignedInAccount(context)
        val token = account?.idToken

        // A cached account without a token is treated the same as no account at all.
        if (token != null){
            callback.onSuccess(token)
        } else {
            callback.onError("not signed in")
        }
    }

    fun signIn(activity: Activity, callback: ResultsCallback) {
        // setup has not run yet, so nothing is launched and the callback fails at once.
        if (signInClient == null){
            callback.onError("client invalid")
        } else {
            // Each call replaces the earlier callback, so a late result goes to the newest caller.
            resultsCallback = callback
            // The activity reads this field in onCreate to get the client, and later uses it to
            // return the result.
            ResultsCallbackActivity.intentCallback = this
            val intent = Intent()
            intent.setClass(activity, ResultsCallbackActivity::class.java)
            activity.startActivity(intent)
        }
    }

    fun signOut(activity: Activity, callback: ResultsCallback) {
        signInClient?.signOut()
        callback.onSuccess("signed out")
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        // If no callback is pending, the result is dropped.
        val callback = resultsCallback ?: return
        try {
            // Passing ApiException makes getResult rethrow a failed sign-in as ApiException, which
            // is caught below along with its status code.
            val account = completedTask.getResult(ApiException::class.java)
            val token = account?.idToken
            if (token != null) {
                callback.onSuccess(token)
            } else {
                callback.onError("sign in invalid token")
            }
        } catch (e: ApiException) {
            Log.w(TAG, "signInResult:failed code=" + e.statusCode)
            callback.onError("sign in failed")
        }
    }

    override fun onSuccess(intent: Intent) {
        handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(intent))
    }

    override fun onError(message: String) {
        resultsCallback?.onError(message)
    }

    override fun getSignInClient(): GoogleSignInClient? {
        return signInClient
    }
}
