/*
 * Resolves a push token, preferring the stored one and otherwise suspending until Firebase
 * Messaging answers.
 */
package app.pushtest

import com.google.firebase.messaging.FirebaseMessaging
import cz.drariren.wddriver.ui.settings.push_testing.PushTestingSettingsPresenter
import kotlin.coroutines.suspendCoroutine

// Returns the stored token, otherwise requests one from Firebase Messaging
suspend fun fetchToken(presenter: PushTestingSettingsPresenter): String? {
    presenter.sessionManager.mainSettingsStorage.getFcmToken()?.let {
        return it
    }
    // Resumes when TokenCompleteListener fires, with null if the request failed.
    return suspendCoroutine {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenCompleteListener(it))
    }
}
