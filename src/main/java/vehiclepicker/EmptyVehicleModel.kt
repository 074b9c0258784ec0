package vehiclepicker

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import cz.drariren.wddriver.R

/**
 * The picker's row when there are no vehicles.
 */
class EmptyVehicleModel : EpoxyModel<View>() {
    override fun getDefaultLayout(): Int = R.layout.item_vehicle_picker_empty
}
