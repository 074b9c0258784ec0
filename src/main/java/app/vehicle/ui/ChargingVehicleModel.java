/*
 * Epoxy list model for a vehicle card in the charging state. It holds a VehicleListItem plus two
 * flags: the bleActive setter fills highContrast and the bleConnected setter fills darkTheme. All
 * three fields feed equals, hashCode and toString, so Epoxy's diffing rebinds the card when any of
 * them changes. Setters call onMutation before writing, and addTo enables the debug validation
 * that is checked at pre-bind and post-bind.
 */
package app.vehicle.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import cz.drariren.wddriver.R;
import java.util.Objects;

import devicelist.VehicleListItem;

public class ChargingVehicleModel extends VehicleChargingModel implements GeneratedModel<VehicleCardHolder> {
    @Override
    public void unbind(VehicleCardHolder obj) {
    }

    @Override
    public VehicleCardHolder createNewHolder(ViewParent viewParent) {
        // The parent view is not used; Epoxy binds views into the returned holder.
        return new VehicleCardHolder();
    }

    @Override
    public void handlePostBind(VehicleCardHolder obj, int i) {
        // Epoxy throws here if bind changed any field that hashCode covers.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ChargingVehicleModel)) {
            return false;
        }
        // The parent's state must match before this class's own fields are checked.
        if (!super.equals(obj)) {
            return false;
        }
        ChargingVehicleModel chargingVehicleModel = (ChargingVehicleModel) obj;
        Objects.requireNonNull(chargingVehicleModel);
        VehicleListItem vehicleListItem = this.vehicleItem;
        // A null vehicleItem equals only another null vehicleItem; otherwise
        // VehicleListItem.equals decides.
        if (vehicleListItem != null) {
            if (!vehicleListItem.equals(chargingVehicleModel.vehicleItem)) {
                return false;
            }
        } else if (chargingVehicleModel.vehicleItem != null) {
            return false;
        }
        if (this.highContrast != chargingVehicleModel.highContrast) {
            return false;
        }
        return this.darkTheme == chargingVehicleModel.darkTheme;
    }

    @Override
    public int hashCode() {
        int hashCode = ((((super.hashCode() * 31 + 0) * 31 + 0) * 31 + 0) * 31 + 0) * 31;
        VehicleListItem vehicleListItem = this.vehicleItem;
        // Fields are folded in the same order equals checks them, so equal models hash equal. For
        // example, with super.hashCode() 0, a null item, highContrast true and darkTheme false,
        // the result is (0*31+1)*31+0 = 31; int overflow simply wraps.
        return ((hashCode + (vehicleListItem != null ? vehicleListItem.hashCode() : 0)) * 31 + (this.highContrast ? 1 : 0)) * 31 + (this.darkTheme ? 1 : 0);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, VehicleCardHolder obj, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Debug validation is enabled only after the parent has added the model to the controller.
        addWithDebugValidation(controller);
    }

    @Override
    public EpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    public ChargingVehicleModel vehicleItem(VehicleListItem vehicleItem) {
        // onMutation precedes each write so Epoxy can reject changes to a model already in a
        // controller.
        onMutation();
        this.vehicleItem = vehicleItem;
        return this;
    }

    public ChargingVehicleModel bleActive(boolean bleActive) {
        onMutation();
        // The bleActive value is kept in highContrast, the name that equals, hashCode and toString
        // use.
        this.highContrast = bleActive;
        return this;
    }

    public ChargingVehicleModel bleConnected(boolean bleConnected) {
        onMutation();
        // The bleConnected value is kept in darkTheme.
        this.darkTheme = bleConnected;
        return this;
    }

    @Override
    public ChargingVehicleModel id(Number... ids) {
        // Passes every number to the parent's id so that all of them form the id, then returns
        // this subtype so chaining keeps working.
        super.id(ids);
        return this;
    }

    @Override
    public String toString() {
        // Prints this class's fields first, then appends the parent's own toString.
        return new StringBuilder("ChargingVehicleModel_{vehicleItem=").append(this.vehicleItem).append(", highContrast=").append(this.highContrast).append(", darkTheme=").append(this.darkTheme).append("}").append(super.toString()).toString();
    }

    @Override
    public int getDefaultLayout() {
        // layout resource id
        return R.layout.item_charging_vehicle;
    }
}
