package app.login

import ui.base.FragmentContract

/**
 * Screen operations; the Int parameters are Android resource ids.
 */
internal interface LoginView : FragmentContract {
    fun setTitleRes(titleRes: Int)
    fun clearFields()
    fun showLoading()
    fun showError(messageRes: Int)
    fun navigateBack()
    fun dismissDialog()
    fun showKeyboard()
    fun setButtonEnabled(enabled: Boolean)
}
