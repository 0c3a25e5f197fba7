/*
 * Carries a token or status text on success, or an error message.
 */
package com.dratabex.wordfalls.android

interface ResultsCallback {
    fun onSuccess(message: String)
    fun onError(message: String)
}
