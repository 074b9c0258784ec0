/*
 * Shows a searchable list of trip purposes and returns the one picked. onCreate builds and
 * attaches a TripPurposesPresenter, queues a sync worker, and wires the recycler and search view.
 * It then observes two sources: a change to either purpose list, and the throttled search query.
 * Each reruns presenter.fetchPurposes off the main thread and pushes the result to
 * showTripPurposes. Picking a row finishes with RESULT_OK and either a purpose id or custom text,
 * while back or the back button finishes with RESULT_CANCELED. The Bluetooth LE service stays
 * bound between onStart and onStop.
 */
package cz.drariren.wddriver.ui.driving.trip_purposes

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import draratia.DraraTia
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ui.base.BaseActivity
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.driving.trip_purposes.epoxy.TripPurposesController
import cz.drariren.wddriver.workers.SyncDataWorker
import app.di.DaggerAppComponent
import kotlinx.android.synthetic.main.activity_trip_purposes.*
import kotlinx.coroutines.launch
import listitems.TripPurposeListItem
import pd.TripPurposesListView
import util.combine
import app.util.throttleLatest
import javax.inject.Inject

class TripPurposesActivity : BaseActivity(), TripPurposesListView {

    companion object {
        const val REQUEST_CODE = 0
    }

    @Inject
    lateinit var presenter: TripPurposesPresenter

    private val controller = TripPurposesController()

    override fun close() {
        // Hide the keyboard
        DraraTia.hideKeyboard(this)

        DraraTia.finishActivity(this, Activity.RESULT_CANCELED)
    }

    override fun onBackPressed() {
        close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = App.component as DaggerAppComponent
        // The presenter is built from the app component's providers and attached. A one-time
        // SyncDataWorker is then enqueued with a CONNECTED network constraint, so WorkManager
        // holds it until a connection exists, and opening the screen offline only defers the sync.
        presenter = TripPurposesPresenter(
            appComponent.contextProvider.get(),
            appComponent.measurementDaoProvider.get(),
            appComponent.sensorDaoProvider.get(),
            appComponent.notifierProvider.get()
        ).also { it.attach(this) }

        // Try to start the Sync workers
        WorkManager.getInstance(presenter.context)
            .enqueue(
                OneTimeWorkRequest.Builder(SyncDataWorker::class.java)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .build()
            )

        setContentView(R.layout.activity_trip_purposes)

        // Register listeners
        back_button.setOnClickListener { close() }

        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler.setController(controller)

        // The searchable info ties the view to this activity's search configuration. Submit
        // returns false, which leaves submission to the default handling.
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        search_view.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = false

            // Every text change is forwarded and marked handled; the presenter trims it and strips
            // diacritics before storing it in searchQuery.
            override fun onQueryTextChange(newText: String?): Boolean {
                presenter.onSearchQueryChanged(newText)
                return true
            }
        })

        // Focus on the search bar
        search_view.postDelayed(
            { search_view.requestFocus() },
            300L
        )

        // Reload the list whenever either source of purposes changes
        presenter.journeyPurposes.combine(presenter.customPurposes) { purposes, customPurposes ->
            purposes to customPurposes
        }.observe(
            presenter.lifecycleOwner,
            Observer { (purposes, customPurposes) ->
                presenter.lifecycleOwner.lifecycleScope.launch {
                    // This path reads searchQuery.value directly, so a list update filters with
                    // the latest stored query even before the throttled observer below fires.
                    presenter.view?.showTripPurposes(
                        presenter.fetchPurposes(purposes, customPurposes, presenter.searchQuery.value)
                    )
                }
            }
        )
        // Query changes reach fetchPurposes through throttleLatest(300L) rather than directly. A
        // list whose LiveData has no value yet is passed as null, and fetchPurposes treats it as
        // empty.
        presenter.searchQuery
            .throttleLatest(300L)
            .observe(
                presenter.lifecycleOwner,
                Observer { query ->
                    presenter.lifecycleOwner.lifecycleScope.launch {
                        presenter.view?.showTripPurposes(
                            presenter.fetchPurposes(
                                presenter.journeyPurposes.value,
                                presenter.customPurposes.value,
                                query
                            )
                        )
                    }
                }
            )
    }

    override fun onNewIntent(intent: Intent?) {
        // A search intent delivered here writes its query into the field, so it
        // filters the list like typed text.
        if (intent!!.action == Intent.ACTION_SEARCH) {
            // setQuery with submit false only replaces the text, which fires onQueryTextChange and
            // so refilters the list without finishing the activity.
            val query = intent.getStringExtra(SearchManager.QUERY)

            // Update the search field
            search_view.setQuery(query, false)
        }

        super.onNewIntent(intent)
    }

    /**
     * The controller gets the raw field text rather than the normalized query, along with the
     * items and the selection callback. The scroll to position 0 is posted to the recycler's
     * queue, so it runs after this call returns and shows the first match at the top.
     */
    override fun showTripPurposes(items: List<TripPurposeListItem>) {
        val query = search_view.query?.toString()
        controller.setData(query, items, ::onPurposeSelected)
        recycler.post { recycler.scrollToPosition(0) }
    }

    /**
     * Predefined purposes carry an id and are returned as purpose_id. Custom ones have a null id
     * and return their text as custom_purpose_text, so the result holds exactly one of the two.
     */
    private fun onPurposeSelected(purposeId: Int?, customText: String?) {
        // Hide the keyboard
        DraraTia.hideKeyboard(this)

        DraraTia.finishActivityWithExtras(
            this,
            Activity.RESULT_OK,
            *(if (purposeId != null) arrayOf("purpose_id" to purposeId) else arrayOf("custom_purpose_text" to customText))
        )
    }

    override fun onStart() {
        super.onStart()

        Intent(presenter.view as Activity?, BluetoothLeService::class.java).also { intent ->
            (presenter.view as Activity?)?.let {
                // Starting the service before binding with BIND_AUTO_CREATE keeps it running after
                // unbind; serviceConnection stores the reference once bound.
                BluetoothLeService.startService(it)
                it.bindService(intent, presenter.serviceConnection, Context.BIND_AUTO_CREATE)
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Deregister from BLE updates
        presenter.bluetoothService?.decrementActiveSessions()
        (presenter.view as Activity?)?.unbindService(presenter.serviceConnection)
        presenter.bluetoothService = null
    }

}
