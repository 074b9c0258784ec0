/*
 * Caches every view of a vehicle card row in one pass, so binding code can set battery and fuel
 * texts, icons and progress positions without further lookups. The fields form parallel battery
 * (charging) and fuel sets, each with a container, a range, current and full capacity with units
 * and a divider, an icon, a progress guideline and a percentage text. bindView must run before any
 * field is read. It builds the two charging estimate lists from fields it has already assigned.
 */
package app.vehicle.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.airbnb.epoxy.EpoxyHolder
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.view.IconicsImageView
import cz.drariren.wddriver.R

class VehicleCardHolder : EpoxyHolder() {
    /**
     * Each lateinit field is assigned only in bindView; reading one before Epoxy calls bindView
     * throws UninitializedPropertyAccessException.
     */
    lateinit var licensePlate: TextView
    lateinit var vehicleModel: TextView
    /**
     * These are separate roots for the battery and fuel sections, so binding code can treat each
     * section as one view.
     */
    lateinit var chargingLayout: ConstraintLayout
    lateinit var fuelLayout: ConstraintLayout
    lateinit var batteryRangeKm: TextView
    lateinit var fuelRangeKm: TextView
    lateinit var fuelCurrentCapacity: TextView
    lateinit var fuelFullCapacity: TextView
    lateinit var batteryCurrentCapacity: TextView
    lateinit var batteryFullCapacity: TextView
    lateinit var batteryCurrentCapacityUnit: TextView
    lateinit var fuelCurrentCapacityUnit: TextView
    lateinit var fuelCapacityDivider: TextView
    lateinit var batteryCapacityDivider: TextView
    lateinit var batteryFullCapacityUnit: TextView
    lateinit var fuelFullCapacityUnit: TextView
    /**
     * The two gauge icons are IconicsImageView, while the car picture is a plain ImageView.
     */
    lateinit var batteryIcon: IconicsImageView
    lateinit var fuelIcon: IconicsImageView
    lateinit var carIcon: ImageView
    /**
     * A Guideline draws nothing itself; changing its position moves whatever views are constrained
     * to it in the layout.
     */
    lateinit var chargingProgressGuideline: Guideline
    lateinit var fuelProgressGuideline: Guideline
    lateinit var chargingPercentageText: TextView
    lateinit var fuelPercentageText: TextView
    /**
     * The 80 and 100 groups each hold four text views: a percentage, its label, an estimate and an
     * estimate time.
     */
    lateinit var charging80Percent: TextView
    lateinit var charging80PercentLabel: TextView
    lateinit var charging80Estimate: TextView
    lateinit var charging80EstimateTime: TextView
    lateinit var charging100Percent: TextView
    lateinit var charging100PercentLabel: TextView
    lateinit var charging100Estimate: TextView
    lateinit var charging100EstimateTime: TextView
    /**
     * These lists hold the same view objects as the four matching fields, so a change made through
     * a list also shows through the field.
     */
    lateinit var charging100Layouts: List<TextView>
    lateinit var charging80Layouts: List<TextView>
    lateinit var vehicleConditionsUpdatedAt: TextView

    /**
     * Kotlin checks each platform-typed findViewById result when it is assigned to a non-null
     * field, so an id missing from the layout throws here rather than on later use; a view of the
     * wrong class fails the same way with ClassCastException.
     */
    override fun bindView(itemView: View) {
        licensePlate = itemView.findViewById(R.id.license_plate)
        vehicleModel = itemView.findViewById(R.id.vehicle_model)
        itemView.findViewById<MaterialCardView>(R.id.root)
        itemView.findViewById<FrameLayout>(R.id.card_frame)
        chargingLayout = itemView.findViewById(R.id.charging_layout)
        fuelLayout = itemView.findViewById(R.id.fuel_layout)
        batteryRangeKm = itemView.findViewById(R.id.battery_range_km)
        fuelRangeKm = itemView.findViewById(R.id.fuel_range_km)
        batteryCurrentCapacity = itemView.findViewById(R.id.battery_current_capacity)
        batteryFullCapacity = itemView.findViewById(R.id.battery_full_capacity)
        fuelCurrentCapacity = itemView.findViewById(R.id.fuel_current_capacity)
        fuelFullCapacity = itemView.findViewById(R.id.fuel_full_capacity)
        batteryIcon = itemView.findViewById(R.id.battery_icon)
        fuelIcon = itemView.findViewById(R.id.fuel_icon)
        carIcon = itemView.findViewById(R.id.car_icon)
        batteryCurrentCapacityUnit = itemView.findViewById(R.id.battery_current_capacity_unit)
        fuelCurrentCapacityUnit = itemView.findViewById(R.id.fuel_current_capacity_unit)
        batteryFullCapacityUnit = itemView.findViewById(R.id.battery_full_capacity_unit)
        fuelFullCapacityUnit = itemView.findViewById(R.id.fuel_full_capacity_unit)
        batteryCapacityDivider = itemView.findViewById(R.id.battery_capacity_divider)
        fuelCapacityDivider = itemView.findViewById(R.id.fuel_capacity_divider)
        chargingProgressGuideline = itemView.findViewById(R.id.charging_progress_guideline)
        fuelProgressGuideline = itemView.findViewById(R.id.fuel_progress_guideline)
        charging80Percent = itemView.findViewById(R.id.charging_percentage_text_80)
        charging80PercentLabel = itemView.findViewById(R.id.charging_percentage_label_80)
        charging100Percent = itemView.findViewById(R.id.charging_percentage_text_100)
        charging100PercentLabel = itemView.findViewById(R.id.charging_percentage_label_100)
        charging80Estimate = itemView.findViewById(R.id.battery_80_estimate)
        charging80EstimateTime = itemView.findViewById(R.id.battery_80_estimate_time)
        charging100Estimate = itemView.findViewById(R.id.battery_100_estimate)
        charging100EstimateTime = itemView.findViewById(R.id.battery_100_estimate_time)
        // The lists are built only after all eight charging estimate fields are assigned above;
        // moving them earlier would read unassigned lateinit fields and throw.
        charging100Layouts =
                listOf(charging100Percent, charging100PercentLabel, charging100Estimate, charging100EstimateTime)
        charging80Layouts =
                listOf(charging80Percent, charging80PercentLabel, charging80Estimate, charging80EstimateTime)
        vehicleConditionsUpdatedAt =  itemView.findViewById(R.id.vehicle_conditions_updated_at)
        chargingPercentageText =  itemView.findViewById(R.id.charging_percentage_text)
        fuelPercentageText =  itemView.findViewById(R.id.fuel_percentage_text)
    }
}
