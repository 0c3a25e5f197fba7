// Stand-in for Google's sign-in service (Play services' sign-in screen and the player's Google
// account), which these machines lack: it answers the sign-in intent as the service would.
package stubs

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.Status
import org.robolectric.Shadows.shadowOf

object GoogleSignInService {
    /** Signs the player in as this account: remembers it as signed in and returns it. */
    fun signIn(activity: Activity, id: String, email: String, idToken: String?) {
        val request = shadowOf(activity).nextStartedActivityForResult
        val config = request.intent.getBundleExtra("config")!!
        val options = config.getParcelable<SignInConfiguration>("config")!!.zba()
        val expires = System.currentTimeMillis() / 1000 + 3600
        // The account is built from the caller's strings with no check, while the real service
        // gets the account and its ID token from Google's servers.
        val account = GoogleSignInAccount.zaa(
            id, idToken, email, null, null, null, null, expires, id, options.scopes.toSet())
        zbn.zbc(activity).zbe(options, account)
        val data = Intent().putExtra("googleSignInAccount", account)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
    }

    /** Refuses the sign-in with this status code, as when the player cancels (12501). */
    fun refuse(activity: Activity, statusCode: Int) {
        val request = shadowOf(activity).nextStartedActivityForResult
        val data = Intent().putExtra("googleSignInStatus", Status(statusCode))
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, data)
    }
}
