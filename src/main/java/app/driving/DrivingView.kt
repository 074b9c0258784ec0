/*
 * Declares the screen contract a driving presenter calls to update the UI: loading indicators,
 * trip purpose, vehicles, station lists, markers and detail, counts, titles and empty states.
 */
package app.driving

import android.view.View
import app.items.DrivingEvent
import app.items.ListItem
import ui.base.FragmentContract

interface DrivingView : FragmentContract {
    /**
     * The view argument defaults to null, so callers can toggle loading without passing a view;
     * showLoading has the same default.
     */
    fun hideLoading(view: View? = null)
    fun dismiss()
    fun showDialog()
    fun setTripPurpose(purpose: String?)
    fun showVehicles(vehicles: List<ListItem>)

    fun setVisible(isVisible: Boolean)
    fun showEmptyStateSnackbar(messageResourceId: Int)
    fun showDeviceAddress(deviceAddress: String)
    fun showLoading(view: View? = null)
    fun showTitle(title: String?)
    fun showStatusCode(statusCode: Int)
    fun showStationList(result: List<DrivingEvent>)
    fun clearStations()
    fun showStationDetail(model: DrivingEvent.Selection?)
    fun setFollowing(isFollowing: Boolean)
    fun showCount(count: Int)
    fun showEmptyState()
    fun showSubtitle(st: String?)
    fun showPair(result: String, usedLimit: String)
    fun setPurposesSearchVisible(visible: Boolean)
    fun refresh()
    fun showStationMarker(name: String, lat: Float, lng: Float)

    fun finish()
}
