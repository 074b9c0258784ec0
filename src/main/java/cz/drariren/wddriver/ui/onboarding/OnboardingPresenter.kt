/*
 * Presenter for the onboarding host. It holds the app and session manager that the fragment reads,
 * and it reports no attached scoped managers.
 */
package cz.drariren.wddriver.ui.onboarding

import cz.drariren.wddriver.App
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import host.OnboardingHost
import javax.inject.Inject
import app.driver.ScopedPresenter
import app.driver.SessionManager

class OnboardingPresenter @Inject constructor(val app: App, val sessionManager: SessionManager) :
        BaseFragmentPresenter<OnboardingHost>() {

    override fun getAttachedManagers(): List<ScopedPresenter<*>> = emptyList()

}
