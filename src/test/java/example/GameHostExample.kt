/*
 * Plays one session in a game's order: a restore before setup, then setup and a sign-in answered
 * by the stub service. After that come a restore, a sign-out and a last restore. Each answer is
 * printed rather than asserted.
 */
package example

import android.app.Activity
import com.dratabex.wordfalls.android.GoogleSignInPlugin
import com.dratabex.wordfalls.android.ResultsCallback
import com.dratabex.wordfalls.android.ResultsCallbackActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.GoogleSignInService

/** Plays the game's part: calls the plug-in in a game's order and prints each answer. */
@RunWith(RobolectricTestRunner::class)
class GameHostExample {
    private val callback = object : ResultsCallback {
        override fun onSuccess(message: String) = println("onSuccess: $message")
        override fun onError(message: String) = println("onError: $message")
    }

    @Test
    fun play() {
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        val plugin = GoogleSignInPlugin()
        // This call comes before setup, as a game checking for an earlier sign-in at start.
        plugin.restoreSignIn(game, callback)
        plugin.setup(game)
        plugin.signIn(game, callback)
        val started = shadowOf(game).nextStartedActivity
        // It is built from the intent signIn started, just as startSignIn does in
        // GoogleSignInPluginTest.
        val hub = Robolectric.buildActivity(ResultsCallbackActivity::class.java, started).setup().get()
        GoogleSignInService.signIn(hub, "player-1", "player@example.com", "token-of-player-1")
        plugin.restoreSignIn(game, callback)
        plugin.signOut(game, callback)
        // After the sign-out this restore reports an error, as signOutForgetsTheAccount expects.
        plugin.restoreSignIn(game, callback)
    }
}
