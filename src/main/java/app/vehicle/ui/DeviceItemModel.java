/*
 * Epoxy list model for the vehicle card with login actions. It stores texts, flags and an action
 * callback on VehicleCardModel fields, and several setters write fields under other names:
 * driverAvailable fills actionsSpaced, isLoggedIn fills detailVisible, showAutoLogin fills active
 * and wdDriverServiceActive fills licenseValid. equals and hashCode cover the same twelve fields
 * in the same order, so Epoxy's diffing rebinds the card when any of them changes. The pre- and
 * post-bind debug checks throw if a field changes after the model is added.
 */
package app.vehicle.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import cz.drariren.wddriver.R;
import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import devicelist.DeviceListItem;

public class DeviceItemModel extends VehicleCardModel implements GeneratedModel<VehicleCardHolder2> {
    @Override
    public void unbind(VehicleCardHolder2 obj) {
    }

    @Override
    public VehicleCardHolder2 createNewHolder(ViewParent viewParent) {
        // The parent view is not used; Epoxy binds views into the fresh holder afterwards.
        return new VehicleCardHolder2();
    }

    @Override
    public void handlePostBind(VehicleCardHolder2 obj, int i) {
        // Epoxy throws here if bind changed any field that hashCode covers.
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
        // The parent's state is compared first; only if it matches are this class's fields
        // checked.
        if (!super.equals(obj)) {
            return false;
        }
        DeviceItemModel deviceItemModel = (DeviceItemModel) obj;
        Objects.requireNonNull(deviceItemModel);
        if (this.detailVisible != deviceItemModel.detailVisible) {
            return false;
        }
        if (this.active != deviceItemModel.active) {
            return false;
        }
        if (this.actionsSpaced != deviceItemModel.actionsSpaced) {
            return false;
        }
        String str = this.licensePlateText;
        // For each text field, null matches only null; otherwise String.equals decides, so
        // differences in case or whitespace count.
        if (str != null) {
            if (!str.equals(deviceItemModel.licensePlateText)) {
                return false;
            }
        } else if (deviceItemModel.licensePlateText != null) {
            return false;
        }
        String str2 = this.vehicleModelText;
        if (str2 != null) {
            if (!str2.equals(deviceItemModel.vehicleModelText)) {
                return false;
            }
        } else if (deviceItemModel.vehicleModelText != null) {
            return false;
        }
        if (this.loading != deviceItemModel.loading) {
            return false;
        }
        String str3 = this.subtitle;
        if (str3 != null) {
            if (!str3.equals(deviceItemModel.subtitle)) {
                return false;
            }
        } else if (deviceItemModel.subtitle != null) {
            return false;
        }
        if (this.testMode != deviceItemModel.testMode) {
            return false;
        }
        Function1<? super DeviceListItem.ItemAction, Unit> function1 = this.onClick;
        Function1<? super DeviceListItem.ItemAction, Unit> function12 = deviceItemModel.onClick;
        if (function1 != null) {
            // The callback is compared with its own equals, so a new handler object on each build
            // makes the model differ unless the handler type overrides equals.
            if (!function1.equals(function12)) {
                return false;
            }
        } else if (function12 != null) {
            return false;
        }
        if (this.licenseValid != deviceItemModel.licenseValid) {
            return false;
        }
        if (this.bleActive != deviceItemModel.bleActive) {
            return false;
        }
        return this.bleConnected == deviceItemModel.bleConnected;
    }

    @Override
    public int hashCode() {
        // Each field is added after a multiply by 31, with booleans counted as 1 or 0; the four
        // leading "+ 0" steps only scale super.hashCode(). For example, with super.hashCode() 0,
        // every text and the callback null, and only bleConnected true, every earlier term is 0
        // and the result is 1.
        int hashCode = (((((((super.hashCode() * 31 + 0) * 31 + 0) * 31 + 0) * 31 + 0) * 31 + (this.detailVisible ? 1 : 0)) * 31
                + (this.active ? 1 : 0)) * 31 + (this.actionsSpaced ? 1 : 0)) * 31;
        String str = this.licensePlateText;
        int hashCode2 = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.vehicleModelText;
        int hashCode3 = ((hashCode2 + (str2 != null ? str2.hashCode() : 0)) * 31 + (this.loading ? 1 : 0)) * 31;
        String str3 = this.subtitle;
        int hashCode4 = ((hashCode3 + (str3 != null ? str3.hashCode() : 0)) * 31 + (this.testMode ? 1 : 0)) * 31;
        Function1<? super DeviceListItem.ItemAction, Unit> function1 = this.onClick;
        // The last three flags enter in the order licenseValid, bleActive, bleConnected, matching
        // equals; int arithmetic wraps on overflow.
        return (((hashCode4 + (function1 != null ? function1.hashCode() : 0)) * 31 + (this.licenseValid ? 1 : 0)) * 31
                + (this.bleActive ? 1 : 0)) * 31 + (this.bleConnected ? 1 : 0);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, VehicleCardHolder2 obj, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Debug validation is enabled after the parent has added the model, so the bind checks
        // above run against this controller.
        addWithDebugValidation(controller);
    }

    @Override
    public EpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    public DeviceItemModel licensePlate(String licensePlate) {
        // onMutation runs before each write so Epoxy can reject changes to a model already in a
        // controller.
        onMutation();
        this.licensePlateText = licensePlate;
        return this;
    }

    public DeviceItemModel vehicleText(String vehicleText) {
        onMutation();
        this.vehicleModelText = vehicleText;
        return this;
    }

    public DeviceItemModel driverAvailable(boolean driverAvailable) {
        onMutation();
        // The driverAvailable value is kept in actionsSpaced, the name that equals, hashCode and
        // toString use.
        this.actionsSpaced = driverAvailable;
        return this;
    }

    public DeviceItemModel isLoggedIn(boolean isLoggedIn) {
        onMutation();
        // The isLoggedIn value is kept in detailVisible.
        this.detailVisible = isLoggedIn;
        return this;
    }

    public DeviceItemModel isLoading(boolean isLoading) {
        onMutation();
        this.loading = isLoading;
        return this;
    }

    public DeviceItemModel showAutoLogin(boolean showAutoLogin) {
        onMutation();
        // The showAutoLogin value is kept in active.
        this.active = showAutoLogin;
        return this;
    }

    public DeviceItemModel onClick(Function1<? super DeviceListItem.ItemAction, Unit> onClick) {
        onMutation();
        // This is the callback DeviceClickListener invokes through getOnClick with the chosen
        // action.
        this.onClick = onClick;
        return this;
    }

    public DeviceItemModel testMode(boolean testMode) {
        onMutation();
        this.testMode = testMode;
        return this;
    }

    public DeviceItemModel wdDriverServiceActive(boolean wdDriverServiceActive) {
        onMutation();
        // The wdDriverServiceActive value is kept in licenseValid.
        this.licenseValid = wdDriverServiceActive;
        return this;
    }

    public DeviceItemModel bleActive(boolean bleActive) {
        onMutation();
        this.bleActive = bleActive;
        return this;
    }

    public DeviceItemModel bleConnected(boolean bleConnected) {
        onMutation();
        this.bleConnected = bleConnected;
        return this;
    }

    @Override
    public DeviceItemModel id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public String toString() {
        // Lists every compared field except the callback, then appends the parent's toString.
        return new StringBuilder("DeviceItemModel_{detailVisible=").append(this.detailVisible).append(", active=").append(this.active).append(", actionsSpaced=").append(this.actionsSpaced).append(", licensePlateText=").append(this.licensePlateText).append(", vehicleModelText=").append(this.vehicleModelText).append(", loading=").append(this.loading).append(", subtitle=").append(this.subtitle).append(", testMode=").append(this.testMode).append(", licenseValid=").append(this.licenseValid).append(", bleActive=").append(this.bleActive).append(", bleConnected=").append(this.bleConnected).append("}").append(super.toString()).toString();
    }

    @Override
    public int getDefaultLayout() {
        // layout resource id
        return R.layout.item_vehicle_card;
    }
}
