/*
 * Presenter for the credits view that holds the application context and a fixed set with a single
 * Apache Version 2.0 License entry; it attaches no scoped managers.
 */
package cz.drariren.wddriver.ui.settings.credits

import android.content.Context
import ui.settings.credits.CreditsView
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import com.mikepenz.aboutlibraries.entity.License
import app.driver.ScopedPresenter
import javax.inject.Inject

class SettingsCreditsPresenter @Inject constructor(
        internal val appContext: Context
) : BaseFragmentPresenter<CreditsView>() {
    /**
     * A set literal with one entry, so the set always has exactly one License.
     */
    internal val credits = setOf(
            License("Apache Version 2.0", "Apache Version 2.0", "http://www.apache.org/licenses/LICENSE-2.0", "", "")
    )

    override fun getAttachedManagers(): List<ScopedPresenter<*>> = emptyList()
}
