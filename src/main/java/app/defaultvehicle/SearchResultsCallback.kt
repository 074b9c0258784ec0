/*
 * Receives vehicle items to display, and is also a closeable lifecycle owner.
 */
package app.defaultvehicle

import app.vehiclelist.VehicleItem
import ui.base.CloseableLifecycleOwner

interface SearchResultsCallback : CloseableLifecycleOwner {

    fun showResults(results: List<VehicleItem>)

}
