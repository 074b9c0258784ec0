/*
 * Records consent at the current UTC time and then reruns the init check. If consent still isn't
 * valid, the view is marked checked and given the login state.
 */
package ui.init

import app.measurement.AppUtils
import app.util.DateTimeFormats
import cz.drariren.wddriver.ui.init.InitPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrivacyConsentConfirmContinuation(private val presenter: InitPresenter) {

    suspend fun run() {
        // This is stored before initAsync runs, so the rerun check reads the new consent time.
        presenter.mainSettingsStorage.privacyPolicyConsentDateTime = AppUtils.nowInZone(DateTimeFormats.UTC_TIME_ZONE)
        val result = presenter.initAsync().await()
        if (!result.isConsentValid) {
            withContext(Dispatchers.Main) {
                presenter.view?.setConsentChecked(true)
                presenter.view?.setPrivacyConsentResult(result.isLoggedIn)
            }
        }
    }
}
