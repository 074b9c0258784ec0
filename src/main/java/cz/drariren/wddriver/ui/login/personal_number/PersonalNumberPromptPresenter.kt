/*
 * Turns the driver lookup callbacks into view actions. Success navigates to the next screen, and a
 * network error or a data error clears loading and shows the server dialog or the invalid-number
 * dialog. A reset logs the session out.
 */
package cz.drariren.wddriver.ui.login.personal_number

import cz.drariren.wddriver.ui.BaseFragmentPresenter
import app.driver.GetDriverInfoManager
import app.driver.ScopedPresenter
import app.driver.SessionManager
import personalnumber.PersonalNumberPromptView
import javax.inject.Inject

class PersonalNumberPromptPresenter @Inject constructor(
    val getDriverInfoManager: GetDriverInfoManager,
    val sessionManager: SessionManager
): BaseFragmentPresenter<PersonalNumberPromptView>(),
    GetDriverInfoManager.DriverInfoListener {

    override fun onFinished2() {
        view?.navigateToNext()
    }

    override fun onNetworkError(e: Throwable) {
        view?.apply {
            setLoading(false)
            showServerErrorDialog()
        }
    }

    override fun onDataError(e: Throwable?) {
        view?.apply {
            setLoading(false)
            showInvalidNumberDialog()
        }
    }

    override fun onReset() {
        sessionManager.logout(false)
    }

    override fun getAttachedManagers(): List<ScopedPresenter<*>> {
        return listOf(
            getDriverInfoManager.apply {
                // Before handing the manager back as its only attached manager, this presenter
                // registers itself as the manager's data and marks it busy.
                this.data = this@PersonalNumberPromptPresenter
                this.busy = true
            }
        )
    }

}
