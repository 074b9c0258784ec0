package app.util

import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import java.lang.ref.WeakReference

/** Helper to ensure that location service is enabled. */
class LocationPermissionHelper(activity: Activity) {

    /** The activity to check the location settings for.
     */
    private val activityRef = WeakReference(activity)

    /** Google Play services availability checker.
     */
    private val apiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()

    /** Resolution to start on the next check, if any.
     */
    private var resolutionClient: ResolvableApiException? = null

    /** Check for location service enabled, prompt if not
     * @param setForActivityResult Passed on to the handling of the settings check result.
     * @param callback A callback notified with the result of the settings check.
     * @return False if Google Play services are not available or the activity is gone. Otherwise true.
     */
    fun ensureLocationEnabled(setForActivityResult: Boolean, callback: (Boolean, Boolean) -> Unit): Boolean {
        val context = activityRef.get()?.applicationContext
        // Returns false when the activity is gone or Play services report anything but success
        // (0).
        if (context != null && apiAvailability.isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS) {
            val client = resolutionClient
            // Once stored, the resolution is started on the next call instead of a fresh check,
            // and then cleared so the following call checks again.
            if (client != null) {
                val activity = activityRef.get() ?: return false
                // 66 is the request code the activity receives in its result callback for this
                // resolution.
                resolutionClient = null
                client.startResolutionForResult(activity, 66)
                return true
            }
            val builder = LocationSettingsRequest.Builder()
            builder.setAlwaysShow(true)
            builder.addLocationRequest(LocationRequest().apply {
                setWaitForAccurateLocation(true)
                setPriority(Priority.PRIORITY_LOW_POWER)
            })
            val activity = activityRef.get()!!
            val settingsTask = LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build())
            // The listener runs later; returning true only means the check was started, not that
            // location is on.
            settingsTask.addOnCompleteListener { task ->
                try {
                    task.getResult(ApiException::class.java)
                    // Location settings OK.
                    callback(true, setForActivityResult)
                } catch (ex: ApiException) {
                    // A failure that cannot be resolved reports false without storing anything, so
                    // the next call checks again.
                    if (ex is ResolvableApiException) {
                        // Location settings not satisfied, keep the resolution for the next check.
                        resolutionClient = ex
                    }
                    callback(false, setForActivityResult)
                }
            }
            return true
        }
        return false
    }

}
