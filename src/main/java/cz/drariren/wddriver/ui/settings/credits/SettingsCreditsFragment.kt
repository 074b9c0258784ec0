/*
 * Shows two lists of library and license entries on a settings screen whose toolbar is wired to
 * navigation. onCreate builds the presenter from the app component's context provider and attaches
 * this fragment as its view. onCreateView inflates the layout and gives each RecyclerView an
 * adapter and a divider. onViewCreated, which the lifecycle runs after both of these, starts the
 * presenter's loadData on an IO coroutine. Results come back through showLicenses, which fills the
 * images list, and showMergedLicenses, which fills the libraries list.
 */
package cz.drariren.wddriver.ui.settings.credits

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import ui.base.BaseFragment
import ui.settings.credits.CreditsView
import ui.settings.credits.loadData
import app.di.DaggerAppComponent
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import licenses.LibrariesAdapter
import com.mikepenz.aboutlibraries.entity.Library
import kotlinx.android.synthetic.main.fragment_settings_credits.*
import kotlinx.android.synthetic.main.fragment_settings_credits.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

class SettingsCreditsFragment : BaseFragment(), CreditsView {
    @Inject
    protected lateinit var presenter: SettingsCreditsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built here by hand, which overwrites the @Inject field, using the
        // context from the app component's provider; the cast throws if App.component is not a
        // DaggerAppComponent.
        presenter = SettingsCreditsPresenter((App.component as DaggerAppComponent).contextProvider.get())
        presenter.attach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_settings_credits, container, false)

        // The toolbar follows the fragment's NavController, so its title and up button come from
        // the navigation graph.
        rootView.toolbar.setupWithNavController(findNavController())

        // RecyclerViews
        val layout = R.drawable.row_divider

        // Each list gets its own adapter. showLicenses and showMergedLicenses cast back to
        // LibrariesAdapter, so a different adapter type here would make those casts throw.
        rootView.images_recycler.adapter = LibrariesAdapter()
        rootView.libraries_recycler.adapter = LibrariesAdapter()

        // Both lists get their own vertical DividerItemDecoration that draws the same row_divider
        // drawable.
        rootView.images_recycler.addItemDecoration(DividerItemDecoration(
                rootView.context, RecyclerView.VERTICAL).also {
            // The !! makes a missing row_divider drawable fail here, at view creation, rather than
            // later.
            it.setDrawable(ContextCompat.getDrawable(rootView.context, layout)!!)
        })
        rootView.libraries_recycler.addItemDecoration(DividerItemDecoration(
                rootView.context, RecyclerView.VERTICAL).also {
            it.setDrawable(ContextCompat.getDrawable(rootView.context, layout)!!)
        })

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Replaces the whole item list and redraws every row. It goes through the synthetic
     * images_recycler property, so the fragment's view must already exist when the presenter calls
     * it.
     */
    override fun showLicenses(libraries: List<Library>) {
        (images_recycler.adapter as LibrariesAdapter).apply {
            items = libraries
            notifyDataSetChanged()
        }
    }

    override fun showMergedLicenses(libraries: List<Library>) {
        (libraries_recycler.adapter as LibrariesAdapter).apply {
            items = libraries
            notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Copies the field into a local so the coroutine works with this presenter instance even
        // if the field is reassigned later.
        val presenter = presenter
        // loadData runs in a fresh scope on the IO dispatcher, which keeps the loading off the
        // main thread.
        CoroutineScope(Dispatchers.IO).launch {
            presenter.loadData()
        }
    }
}
