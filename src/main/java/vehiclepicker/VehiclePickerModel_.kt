/*
 * An Epoxy model for one row of the default-vehicle picker. Its builder-style setters fill name,
 * description and onClick before the model is added, and bind writes them into item_vehicle_picker
 * each time the row is shown.
 */
package vehiclepicker

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyModel
import cz.drariren.wddriver.R

/**
 * A default-vehicle picker row: the vehicle's identifier and description; a tap calls onClick.
 */
class VehiclePickerModel_ : EpoxyModel<View>() {
    private var name: String? = null
    private var description: String? = null
    var onClick: () -> Unit = {}

    /**
     * The vehicle id becomes the Epoxy model id, so rows are matched to their vehicle across
     * rebuilds.
     */
    fun vehicleId(vehicleId: Int) = apply { id(vehicleId.toLong()) }

    fun name(name: String?) = apply { this.name = name }

    fun description(description: String?) = apply { this.description = description }

    fun onClick(onClick: () -> Unit) = apply { this.onClick = onClick }

    override fun getDefaultLayout(): Int = R.layout.item_vehicle_picker

    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.vehicle_picker_name).text = name
        view.findViewById<TextView>(R.id.vehicle_picker_description).apply {
            text = description
            // A null or blank description hides its view, so the name stands alone.
            visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        view.setOnClickListener { onClick() }
    }
}
