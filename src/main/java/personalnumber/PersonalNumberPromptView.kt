package personalnumber

import ui.base.FragmentContract

/** The personal number prompt as its presenter drives it. */
interface PersonalNumberPromptView : FragmentContract {
    fun showInvalidNumberDialog()
    fun showServerErrorDialog()
    fun navigateToNext()
    fun setLoading(isLoading: Boolean)
    fun setPersonalNumber(personalNumber: String)
}
