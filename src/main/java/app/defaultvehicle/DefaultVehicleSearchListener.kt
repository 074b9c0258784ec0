/*
 * Forwards each search box edit and submission to the presenter's search query, so typing and
 * pressing search are handled the same way.
 */
package app.defaultvehicle

import androidx.appcompat.widget.SearchView
import cz.drariren.wddriver.ui.settings.default_vehicle.DefaultVehicleActivity

class DefaultVehicleSearchListener(val activity: DefaultVehicleActivity)
    : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        activity.presenter.setSearchQuery(query)
        // Returning true tells the SearchView the listener has handled the event.
        return true
    }

    override fun onQueryTextChange(query: String): Boolean {
        activity.presenter.setSearchQuery(query)
        return true
    }

}
