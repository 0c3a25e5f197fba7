/*
 * Robolectric tests that drive GoogleSignInPlugin from a plain Activity standing in for the game,
 * and record every answer in one list so each test checks the whole sequence in order. A sign-in
 * goes the same way each time: setup, then signIn, which starts ResultsCallbackActivity. The test
 * builds that activity from the started intent, and the stub GoogleSignInService answers its
 * pending request. The tests then check restoreSignIn and signOut against the account that the
 * stub left signed in.
 */
package com.dratabex.wordfalls.android

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.GoogleSignInService

@RunWith(RobolectricTestRunner::class)
class GoogleSignInPluginTest {
    private val game = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val plugin = GoogleSignInPlugin()
    /**
     * Successes are stored as the bare message and errors with an "error: " prefix. JUnit makes a
     * new instance for each test, so the list and the game activity start empty every time.
     */
    private val answers = mutableListOf<String>()
    private val callback = object : ResultsCallback {
        override fun onSuccess(message: String) { answers += message }
        override fun onError(message: String) { answers += "error: $message" }
    }

    // Starts the activity that signIn asks for, as Android would
    private fun startSignIn(): Activity {
        // setup must come before signIn; signInFailuresGiveTheirReasons shows that without it
        // signIn only reports "client invalid".
        plugin.setup(game)
        plugin.signIn(game, callback)
        // Robolectric records the started intent but does not launch it, so the next line builds
        // the activity from that intent to give it the same extras.
        val started = shadowOf(game).nextStartedActivity
        return Robolectric.buildActivity(ResultsCallbackActivity::class.java, started).setup().get()
    }

    @Test
    fun signInGivesTheToken() {
        GoogleSignInService.signIn(startSignIn(), "1", "a@example.com", "token-1")
        assertEquals(listOf("token-1"), answers)
    }

    @Test
    fun restoreGivesTheCachedToken() {
        GoogleSignInService.signIn(startSignIn(), "2", "b@example.com", "token-2")
        plugin.restoreSignIn(game, callback)
        // The second token comes from the account the stub stored, with no new sign-in screen.
        assertEquals(listOf("token-2", "token-2"), answers)
    }

    @Test
    fun signOutForgetsTheAccount() {
        GoogleSignInService.signIn(startSignIn(), "3", "c@example.com", "token-3")
        plugin.signOut(game, callback)
        plugin.restoreSignIn(game, callback)
        // After signOut, restoreSignIn finds no account and fails with "not signed in".
        assertEquals(listOf("token-3", "signed out", "error: not signed in"), answers)
    }

    @Test
    fun signInFailuresGiveTheirReasons() {
        plugin.signIn(game, callback)
        // Without setup, no activity is started at all.
        assertNull(shadowOf(game).nextStartedActivity)
        val hub = shadowOf(startSignIn())
        // A cancel with null data gives "no sign in intent returned".
        hub.receiveResult(hub.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // A null ID token gives "sign in invalid token", and the 12501 refusal on the next line
        // gives "sign in failed".
        GoogleSignInService.signIn(startSignIn(), "4", "d@example.com", null)
        GoogleSignInService.refuse(startSignIn(), 12501)
        assertEquals(listOf("error: client invalid", "error: no sign in intent returned",
            "error: sign in invalid token", "error: sign in failed"), answers)
    }

    @Test
    fun activityWithoutClientFinishesAtOnce() {
        // This sets the activity's shared callback by hand, with no plugin involved, to reach the
        // case where no sign-in client is given.
        ResultsCallbackActivity.intentCallback = object : IntentCallback {
            override fun getSignInClient() = null
            override fun onSuccess(intent: Intent) {}
            override fun onError(message: String) { answers += message }
        }
        val hub = Robolectric.buildActivity(ResultsCallbackActivity::class.java).setup().get()
        assertEquals(listOf("sign in client not ready"), answers)
        // The activity ends itself as soon as it is created when it has no client.
        assertTrue(hub.isFinishing)
    }
}
