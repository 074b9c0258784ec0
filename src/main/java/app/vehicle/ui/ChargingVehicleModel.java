package app.vehicle.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import java.util.Objects;

import devicelist.VehicleListItem;

/**
 * Epoxy card model where vehicleItem, isMyVehicle and isLastUsedVehicle decide equality, so
 * changing any of them makes Epoxy rebind the card.
 */
public class ChargingVehicleModel extends VehicleChargingModel implements GeneratedModel {
    @Override
    public void unbind(Object obj) {
    }

    @Override
    public EpoxyHolder createNewHolder(ViewParent viewParent) {
        return new VehicleCardHolder();
    }

    @Override
    public void unbind(EpoxyHolder holder) {
    }

    @Override
    public void handlePostBind(Object obj, int i) {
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
        if (!super.equals(obj)) {
            return false;
        }
        ChargingVehicleModel chargingVehicleModel = (ChargingVehicleModel) obj;
        // Never throws, since the instanceof check excludes null.
        Objects.requireNonNull(chargingVehicleModel);
        VehicleListItem vehicleListItem = this.vehicleItem;
        // A null vehicleItem matches only another null vehicleItem.
        if (vehicleListItem != null) {
            if (!vehicleListItem.equals(chargingVehicleModel.vehicleItem)) {
                return false;
            }
        } else if (chargingVehicleModel.vehicleItem != null) {
            return false;
        }
        if (this.isMyVehicle != chargingVehicleModel.isMyVehicle) {
            return false;
        }
        return this.isLastUsedVehicle == chargingVehicleModel.isLastUsedVehicle;
    }

    @Override
    public int hashCode() {
        int hashCode = ((((super.hashCode() * 31 + 0) * 31 + 0) * 31 + 0) * 31 + 0) * 31;
        VehicleListItem vehicleListItem = this.vehicleItem;
        // Each flag adds 1 or 0 after a multiply by 31; a zero seed, null item and both flags true
        // give (0*31+1)*31+1 = 32.
        return ((hashCode + (vehicleListItem != null ? vehicleListItem.hashCode() : 0)) * 31 + (this.isMyVehicle ? 1 : 0)) * 31 + (this.isLastUsedVehicle ? 1 : 0);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, Object obj, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public void addTo(EpoxyController controller) {
        // The model must be in the controller before debug validation runs on it.
        controller.addInternal(this);
        addWithDebugValidation(controller);
    }

    @Override
    public EpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public String toString() {
        // Lists the three fields, then appends the base model's text.
        return android.support.v4.media.a_2.b("ChargingVehicleModel_{vehicleItem=").append(this.vehicleItem).append(", isMyVehicle=").append(this.isMyVehicle).append(", isLastUsedVehicle=").append(this.isLastUsedVehicle).append("}").append(super.toString()).toString();
    }

    @Override
    public int getDefaultLayout() {
        // layout resource id
        return 2131492951;
    }
}
