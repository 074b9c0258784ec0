package cz.drariren.wddriver.ui.settings.credits

import android.content.Context
import ui.settings.credits.CreditsView
import cz.drariren.wddriver.ui.BaseFragmentPresenter
import ka.b_2
import kotlinx.coroutines.yield
import managers.BaseManager
import javax.inject.Inject

class SettingsCreditsPresenter @Inject constructor(
        private val appContext: Context
) : BaseFragmentPresenter<CreditsView>() {
    private val credits = setOf(
            b_2("Apache Version 2.0", "Apache Version 2.0", "http://www.apache.org/licenses/LICENSE-2.0", "", "")
    )

    suspend fun loadData() {
        // yield checks for cancellation and lets other coroutines run before the lookup starts.
        yield()

        // Receive the credited images and the remaining libraries
        val (images, libraries) = ApplicationGraphs.getLibraries(appContext, credits)

        yield()
        // view is nullable, so results are dropped when no view is attached.
        view?.showLicenses(images)
        yield()
        view?.showMergedLicenses(libraries)
    }

    override fun getManagers(): List<BaseManager<*>> = emptyList()
}
