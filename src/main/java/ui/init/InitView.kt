/*
 * Callbacks that the init continuations invoke on the main dispatcher.
 */
package ui.init

import ui.base.FragmentContract

interface InitView : FragmentContract {
    fun setConsentChecked(consentChecked: Boolean)
    fun setPrivacyConsentResult(isLoggedIn: Boolean)

    fun navigateToMain()
    fun hideLoading()
    fun showError()
}
