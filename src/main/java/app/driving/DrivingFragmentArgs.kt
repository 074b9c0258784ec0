/*
 * Holds the driving screen's navigation arguments and rebuilds them from a Bundle. fromBundle
 * reads each key in turn. An absent action falls back to NONE. deviceId is required and must be
 * non-null. isDriving defaults to false. A missing or null required value raises
 * IllegalArgumentException.
 */
package app.driving

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import cz.drariren.wddriver.ui.driving.DrivingFragmentAction

import java.io.Serializable

data class DrivingFragmentArgs(
    val deviceId: String,
    val action: DrivingFragmentAction,
    val isDriving: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DrivingFragmentArgs {
            // The class loader is set first so that the stored action object can be unmarshalled
            // with this app's classes.
            bundle.classLoader = DrivingFragmentArgs::class.java.classLoader
            val action: DrivingFragmentAction
            if (bundle.containsKey("action")) {
                // This rejects an action type that is neither Parcelable nor Serializable, because
                // it could not have been stored in a bundle. Any enum passes, since every enum is
                // Serializable.
                if (!Parcelable::class.java.isAssignableFrom(DrivingFragmentAction::class.java) && !Serializable::class.java.isAssignableFrom(
                        DrivingFragmentAction::class.java
                    )
                ) {
                    throw java.lang.UnsupportedOperationException(
                        DrivingFragmentAction::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // A key that is present but holds null throws instead of falling back to NONE.
                // Only an absent key gets the default.
                action = bundle["action"] as DrivingFragmentAction?
                    ?: throw java.lang.IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.")
            } else {
                action = DrivingFragmentAction.NONE
            }
            val deviceId: String
            if (bundle.containsKey("deviceId")) {
                deviceId = bundle.getString("deviceId")
                    ?: throw java.lang.IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.")
            } else {
                throw java.lang.IllegalArgumentException("Required argument \"deviceId\" is missing and does not have an android:defaultValue")
            }
            // Only an absent key yields false. A present key is read with getBoolean.
            val isDriving = if (bundle.containsKey("isDriving")) {
                bundle.getBoolean("isDriving")
            } else {
                false
            }
            return DrivingFragmentArgs(
                deviceId,
                action,
                isDriving
            )
        }
    }
}
