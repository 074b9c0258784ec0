/*
 * Lets the user pick a default vehicle from a searchable list. onCreate builds the presenter by
 * hand from the app component's providers and attaches this activity as its SearchResultsCallback.
 * It then queues a one-time DownloadVehiclesWorker that waits for a network connection, and sets
 * up the layout, list and search field. Two LiveData observers drive showVehicles: one for the
 * stored vehicles and one for the search query, throttled to 300 ms. showVehicles filters the list
 * and hands it through the presenter's view to showResults, which gives the rows and the click
 * handler to the picker controller.
 */
package cz.drariren.wddriver.ui.settings.default_vehicle

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ui.base.BaseActivity
import app.di.DaggerAppComponent
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.settings.default_vehicle.list.VehiclePickerController
import cz.drariren.wddriver.workers.DownloadVehiclesWorker
import app.defaultvehicle.SearchResultsCallback
import draratia.finishActivityWithExtras
import draratia.hideKeyboard
import draratia.showKeyboard
import kotlinx.android.synthetic.main.activity_default_vehicle.*
import app.util.removeDiacritics
import app.util.throttleLatest
import app.vehiclelist.VehicleItem
import javax.inject.Inject

class DefaultVehicleActivity : BaseActivity(), SearchResultsCallback {
    @Inject
    lateinit var presenter: DefaultVehiclePresenter
    
    private val picker = VehiclePickerController()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = App.component as DaggerAppComponent
        // The @Inject field is overwritten with a presenter built by hand; attach registers this
        // activity as the presenter's view, which is the only path showVehicles uses to reach the
        // list.
        presenter = DefaultVehiclePresenter(component.workerProvider.get(), component.contextProvider.get(),
                component.dataSourceProvider.get(), component.notifierProvider.get())
        presenter.attach(this)
        
        // Download the vehicles once a network connection is available
        WorkManager.getInstance(presenter.context).enqueue(
                OneTimeWorkRequest.Builder(DownloadVehiclesWorker::class.java)
                        .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                        .build()
        )
    
        setContentView(R.layout.activity_default_vehicle)
    
        back_button.setOnClickListener { onBackPressed() }
        
        // Prepare the pickerView
        recycler.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The list is driven by the VehiclePickerController, whose setData in showResults
            // supplies both the rows and the click handler.
            setController(picker)
        }
        
        // Prepare the SearchView
        search_view.setSearchableInfo((getSystemService(Context.SEARCH_SERVICE) as SearchManager)
                .getSearchableInfo(componentName))
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves a submit to the SearchView's default handling; filtering
            // happens only as the text changes.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every text change goes to the presenter, which trims the text and removes
                // diacritics before storing it in searchQuery.
                presenter.setSearchQuery(newText)
                return true
            }
        })
    
        // The keyboard is shown 300 ms later, posted on the search view.
        search_view.postDelayed({
            // Show keyboard
            showKeyboard(search_view)
        }, 300)
       
        // Whenever the stored vehicles change, the list is shown filtered by the current query.
        presenter.vehicles.observe(presenter.lifecycleOwner, Observer { showVehicles(presenter.searchQuery.value) })
        // Query changes are throttled to 300 ms, keeping the latest.
        presenter.searchQuery.throttleLatest(300L).observe(presenter.lifecycleOwner, Observer { query -> showVehicles(query) })
    }

    /**
     * A null query shows every item. An empty query also shows every item, because contains("")
     * is true. Matching ignores case, so "ab12" matches "AB12-X".
     */
    private fun showVehicles(query: String?) {
        // The full current list is rebuilt on every call, so both observers filter from the same
        // source; before the vehicles load, orEmpty yields an empty list.
        val items = presenter.vehicles.value.orEmpty().map { presenter.toVehicleItem(it) }
        presenter.view?.showResults(if (query == null) items else items.filter {
            // The identifier also has diacritics removed, matching the presenter's cleaned query;
            // a null identifier is treated as empty and so passes only an empty query.
            it.identifier.orEmpty().removeDiacritics().contains(query, ignoreCase = true)
        })
    }
    
    override fun showResults(results: List<VehicleItem>) {
        // The presenter's onVehicleClick is passed as the row click handler together with the
        // data.
        picker.setData(results, presenter::onVehicleClick)
    }
    
    override fun close() {
        // Hides the keyboard that onCreate opened, then finishes through finishActivityWithExtras.
        hideKeyboard()
        finishActivityWithExtras()
    }
    
    companion object {
        const val INITIAL_STATE = 0
    }
}
