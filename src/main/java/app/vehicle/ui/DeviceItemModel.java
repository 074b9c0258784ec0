package app.vehicle.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import java.util.Objects;

import app.functional.Function1;
import common.Unit;
import devicelist.DeviceListItem;

/**
 * Epoxy card model where all twelve fields, including the onClick callback, take part in equality,
 * so changing any one makes Epoxy rebind the card.
 */
public class DeviceItemModel extends VehicleCardModel implements GeneratedModel {
    @Override
    public void unbind(Object obj) {
    }

    @Override
    public EpoxyHolder createNewHolder(ViewParent viewParent) {
        return new VehicleCardHolder2();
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
        if (!(obj instanceof DeviceItemModel)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        DeviceItemModel deviceItemModel = (DeviceItemModel) obj;
        // Never throws, since the instanceof check excludes null.
        Objects.requireNonNull(deviceItemModel);
        // Flags are checked before strings; the order only changes how soon a mismatch returns,
        // not the result.
        if (this.isLoggedIn != deviceItemModel.isLoggedIn) {
            return false;
        }
        if (this.isLoginAvailable != deviceItemModel.isLoginAvailable) {
            return false;
        }
        if (this.isDriverAvailable != deviceItemModel.isDriverAvailable) {
            return false;
        }
        // Each string matches only when both are null or the first equals the second.
        String str = this.vehicleTitle;
        if (str != null) {
            if (!str.equals(deviceItemModel.vehicleTitle)) {
                return false;
            }
        } else if (deviceItemModel.vehicleTitle != null) {
            return false;
        }
        String str2 = this.vehicleDesc;
        if (str2 != null) {
            if (!str2.equals(deviceItemModel.vehicleDesc)) {
                return false;
            }
        } else if (deviceItemModel.vehicleDesc != null) {
            return false;
        }
        if (this.isLoading != deviceItemModel.isLoading) {
            return false;
        }
        String str3 = this.address;
        if (str3 != null) {
            if (!str3.equals(deviceItemModel.address)) {
                return false;
            }
        } else if (deviceItemModel.address != null) {
            return false;
        }
        if (this.isTestMode != deviceItemModel.isTestMode) {
            return false;
        }
        // A new callback instance that is not equal to the old one counts as a change.
        Function1<? super DeviceListItem.ItemAction, Unit> function1 = this.onClick;
        Function1<? super DeviceListItem.ItemAction, Unit> function12 = deviceItemModel.onClick;
        if (function1 != null) {
            if (!function1.equals(function12)) {
                return false;
            }
        } else if (function12 != null) {
            return false;
        }
        if (this.isWdDriverServiceAvailable != deviceItemModel.isWdDriverServiceAvailable) {
            return false;
        }
        if (this.isMyVehicle != deviceItemModel.isMyVehicle) {
            return false;
        }
        return this.isLastUsedVehicle == deviceItemModel.isLastUsedVehicle;
    }

    @Override
    public int hashCode() {
        // Every field that equals compares is mixed in, in the same order, so equal models hash
        // equal as long as the field types keep the equals and hashCode contract.
        int hashCode = (((((((super.hashCode() * 31 + 0) * 31 + 0) * 31 + 0) * 31 + 0) * 31 + (this.isLoggedIn ? 1 : 0)) * 31
                + (this.isLoginAvailable ? 1 : 0)) * 31 + (this.isDriverAvailable ? 1 : 0)) * 31;
        String str = this.vehicleTitle;
        int hashCode2 = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.vehicleDesc;
        int hashCode3 = ((hashCode2 + (str2 != null ? str2.hashCode() : 0)) * 31 + (this.isLoading ? 1 : 0)) * 31;
        String str3 = this.address;
        int hashCode4 = ((hashCode3 + (str3 != null ? str3.hashCode() : 0)) * 31 + (this.isTestMode ? 1 : 0)) * 31;
        Function1<? super DeviceListItem.ItemAction, Unit> function1 = this.onClick;
        // With hashCode4 at 0, a null onClick and the last three flags true, the result is
        // ((0*31+1)*31+1)*31+1 = 993.
        return (((hashCode4 + (function1 != null ? function1.hashCode() : 0)) * 31 + (this.isWdDriverServiceAvailable ? 1 : 0)) * 31
                + (this.isMyVehicle ? 1 : 0)) * 31 + (this.isLastUsedVehicle ? 1 : 0);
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
        // Lists every field except onClick, then appends the base model's text.
        return android.support.v4.media.a_2.b("DeviceItemModel_{isLoggedIn=").append(this.isLoggedIn).append(", isLoginAvailable=").append(this.isLoginAvailable).append(", isDriverAvailable=").append(this.isDriverAvailable).append(", vehicleTitle=").append(this.vehicleTitle).append(", vehicleDesc=").append(this.vehicleDesc).append(", isLoading=").append(this.isLoading).append(", address=").append(this.address).append(", isTestMode=").append(this.isTestMode).append(", isWdDriverServiceAvailable=").append(this.isWdDriverServiceAvailable).append(", isMyVehicle=").append(this.isMyVehicle).append(", isLastUsedVehicle=").append(this.isLastUsedVehicle).append("}").append(super.toString()).toString();
    }

    @Override
    public int getDefaultLayout() {
        // layout resource id
        return 2131492950;
    }
}
