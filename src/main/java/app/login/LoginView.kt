/*
 * Declares what login logic can ask of its view: endpoint dialog, loading, errors and navigation.
 */
package app.login

import ui.base.FragmentContract

interface LoginView : FragmentContract {
    fun showApiEndpointDialog(initialSelection: Int)
    fun openSetup()
    fun setLoading(value: Boolean)
    fun showError(messageRes: Int)
    fun openSetupAfterLogin()
    fun openMain()
    fun openSmsApp()
    fun openQrScanner()
}
