/*
 * Reacts to a logout event by ignoring its argument and closing the presenter's view only when the
 * session is logged out.
 */
package app.settings.debug

import cz.drariren.wddriver.ui.settings.debug.DebugSettingsPresenter

class PresenterCloseCallback(private val presenter: DebugSettingsPresenter) : (Boolean?) -> Unit {
    override fun invoke(localLogout: Boolean?) {
        if (!(!presenter.sessionManager.isLoggedIn())) return
        presenter.view?.close()
    }
}
