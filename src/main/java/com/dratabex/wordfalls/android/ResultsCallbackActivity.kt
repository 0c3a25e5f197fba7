/*
 * Opens the Google sign-in screen when created, passes the result to the static intentCallback and
 * then finishes. Set the callback before this activity starts. After a result for RC_SIGN_IN is
 * delivered, the field is cleared, so each launch serves a single sign-in.
 */
package com.dratabex.wordfalls.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

class ResultsCallbackActivity: Activity() {
    companion object {
        internal const val RC_SIGN_IN = 1010
        // Receives the sign-in result; cleared once a result has been delivered
        var intentCallback: IntentCallback? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated: its sign-in screen is open already
        if (savedInstanceState != null) return

        // With no callback or client the activity just finishes, and the error reaches a callback
        // only if one is set.
        val signInClient = intentCallback?.getSignInClient()
        if (signInClient == null) {
            intentCallback?.onError("sign in client not ready")
            finish()
            return
        }

        startActivityForResult(signInClient.signInIntent, RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("** onActivityResult **", "resultCode: $resultCode")
        // Results for other request codes are ignored, and the activity stays open.
        if (requestCode == RC_SIGN_IN) {
            if (data != null){
                intentCallback?.onSuccess(data)
            } else {
                intentCallback?.onError("no sign in intent returned")
            }
            intentCallback = null
            finish()
        }
    }
}
