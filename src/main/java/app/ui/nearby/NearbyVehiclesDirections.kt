/*
 * Navigation directions from the nearby-vehicles screen to the driving screen. They carry the
 * device id, a DrivingFragmentAction and a driving flag. getArguments packs these into a Bundle
 * under the keys "action", "deviceId" and "isDriving", which the driving screen must read under
 * the same names. Instances compare by value.
 */
package app.ui.nearby

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.driving.DrivingFragmentAction
import java.io.Serializable

/**
 * The private constructor leaves the companion factory and the nested class as the only entry
 * points.
 */
class NearbyVehiclesDirections private constructor() {
    class ActionToDrivingFragment(val deviceId: String, val action: DrivingFragmentAction, val
    isDriving: Boolean) :
        NavDirections {
        override fun getActionId(): Int = R.id.action_nearbyVehiclesFragment_to_drivingFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                // The action is stored as Parcelable if its type implements that, otherwise as
                // Serializable; if it implements neither, no "action" key is written.
                if (Parcelable::class.java.isAssignableFrom(DrivingFragmentAction::class.java)) {
                    result.putParcelable("action", action as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(DrivingFragmentAction::class.java)) {
                    result.putSerializable("action", action as Serializable)
                }
                result.putString("deviceId", this.deviceId)
                result.putBoolean("isDriving", this.isDriving)
                return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other == null || javaClass != other.javaClass) {
                return false
            }

            val that = other as ActionToDrivingFragment

            return when {
                deviceId != that.deviceId -> false
                action != that.action -> false
                isDriving != that.isDriving -> false
                else -> true
            }
        }

        /**
         * The hash combines all three fields with multiplier 31, so objects that are equal under
         * equals get equal hashes.
         */
        override fun hashCode(): Int {
            var result = deviceId.hashCode()
            result = 31 * result + action.hashCode()
            result = 31 * result + (if (isDriving) 1 else 0)
            return result
        }

        override fun toString(): String {
            return ("ActionNearbyVehiclesFragmentToDrivingFragment(deviceId=" + deviceId
                    + ", action=" + action
                    + ", isDriving=" + isDriving + ")")
        }
    }

    companion object {
        /**
         * The defaults NONE and false let callers such as the nearby-vehicles view pass only the
         * device id.
         */
        fun actionToDriving(
            deviceId: String,
            action: DrivingFragmentAction = DrivingFragmentAction.NONE,
            isDriving: Boolean = false
        ): NavDirections {
            return ActionToDrivingFragment(deviceId, action, isDriving)
        }
    }
}
