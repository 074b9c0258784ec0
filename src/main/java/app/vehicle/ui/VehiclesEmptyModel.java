/*
 * Epoxy list model for the screen shown when there are no vehicles. It holds a permission flag, a
 * warning flag with a text resource and a message, and three click handlers that
 * VehiclesEmptyClickListener calls by index. All of these feed equals and hashCode, so Epoxy's
 * diffing rebinds the view when any of them changes. Setters call onMutation first, and addTo
 * turns on the debug validation used by the pre- and post-bind checks.
 */
package app.vehicle.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import cz.drariren.wddriver.R;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public class VehiclesEmptyModel extends EmptyStateModel implements GeneratedModel<EmptyStateHolder> {
    @Override
    public void unbind(EmptyStateHolder obj) {
    }

    @Override
    public EmptyStateHolder createNewHolder(ViewParent viewParent) {
        // The parent view is not used; Epoxy binds views into the returned holder.
        return new EmptyStateHolder();
    }


    @Override
    public void handlePostBind(EmptyStateHolder obj, int i) {
        // Epoxy throws here if bind changed any field that hashCode covers.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof VehiclesEmptyModel)) {
            return false;
        }
        // The parent's state must match before this class's fields are compared.
        if (!super.equals(obj)) {
            return false;
        }
        VehiclesEmptyModel vehiclesEmptyModel = (VehiclesEmptyModel) obj;
        Objects.requireNonNull(vehiclesEmptyModel);
        if (this.permissionGranted != vehiclesEmptyModel.permissionGranted) {
            return false;
        }
        if (this.warningVisible != vehiclesEmptyModel.warningVisible) {
            return false;
        }
        // warningTextRes is compared as a plain int, so two different resource ids count as
        // different even if they resolve to the same text.
        if (this.warningTextRes != vehiclesEmptyModel.warningTextRes) {
            return false;
        }
        String str = this.warningMessage;
        // A null warningMessage equals only another null one.
        if (str != null) {
            if (!str.equals(vehiclesEmptyModel.warningMessage)) {
                return false;
            }
        } else if (vehiclesEmptyModel.warningMessage != null) {
            return false;
        }
        Function0<Unit> function0 = this.onWarningClick;
        // Each handler is compared with its own equals, so distinct handler objects make the
        // models unequal unless the handler type overrides equals.
        if (function0 != null) {
            if (!function0.equals(vehiclesEmptyModel.onWarningClick)) {
                return false;
            }
        } else if (vehiclesEmptyModel.onWarningClick != null) {
            return false;
        }
        Function0<Unit> function02 = this.onPermissionClick;
        if (function02 != null) {
            if (!function02.equals(vehiclesEmptyModel.onPermissionClick)) {
                return false;
            }
        } else if (vehiclesEmptyModel.onPermissionClick != null) {
            return false;
        }
        Function0<Unit> function03 = this.onSupportClick;
        Function0<Unit> function04 = vehiclesEmptyModel.onSupportClick;
        if (function03 != null) {
            if (!function03.equals(function04)) {
                return false;
            }
        } else if (function04 != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Booleans enter as 1 or 0 and warningTextRes as its raw value. For example, with
        // super.hashCode() 0, permissionGranted true, warningVisible false, warningTextRes 5 and
        // every reference null, this line gives 29946, and the three multiplies below bring the
        // result to 892121286.
        int hashCode = (((((((super.hashCode() * 31 + 0) * 31 + 0) * 31 + 0) * 31 + 0) * 31 + (this.permissionGranted ? 1 : 0)) * 31
                + (this.warningVisible ? 1 : 0)) * 31 + this.warningTextRes) * 31;
        String str = this.warningMessage;
        int hashCode2 = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        Function0<Unit> function0 = this.onWarningClick;
        int hashCode3 = (hashCode2 + (function0 != null ? function0.hashCode() : 0)) * 31;
        Function0<Unit> function02 = this.onPermissionClick;
        int hashCode4 = (hashCode3 + (function02 != null ? function02.hashCode() : 0)) * 31;
        Function0<Unit> function03 = this.onSupportClick;
        // Larger inputs wrap around in int arithmetic; Epoxy only needs equal models to produce
        // equal values.
        return hashCode4 + (function03 != null ? function03.hashCode() : 0);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, EmptyStateHolder obj, int i) {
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

    public VehiclesEmptyModel permissionGranted(boolean permissionGranted) {
        // onMutation comes before each write so Epoxy can reject a change to a model already added
        // to a controller.
        onMutation();
        this.permissionGranted = permissionGranted;
        return this;
    }

    public VehiclesEmptyModel warningVisible(boolean warningVisible) {
        onMutation();
        this.warningVisible = warningVisible;
        return this;
    }

    public VehiclesEmptyModel warningTextRes(int warningTextRes) {
        onMutation();
        this.warningTextRes = warningTextRes;
        return this;
    }

    /**
     * VehiclesEmptyClickListener calls this handler for index 0.
     */
    public VehiclesEmptyModel onPermissionClick(Function0<Unit> onPermissionClick) {
        onMutation();
        this.onPermissionClick = onPermissionClick;
        return this;
    }

    /**
     * VehiclesEmptyClickListener calls this handler for index 1.
     */
    public VehiclesEmptyModel onWarningClick(Function0<Unit> onWarningClick) {
        onMutation();
        this.onWarningClick = onWarningClick;
        return this;
    }

    /**
     * VehiclesEmptyClickListener calls this handler for any index other than 0 or 1.
     */
    public VehiclesEmptyModel onSupportClick(Function0<Unit> onSupportClick) {
        onMutation();
        this.onSupportClick = onSupportClick;
        return this;
    }

    @Override
    public VehiclesEmptyModel id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public String toString() {
        // The handlers are left out of the text, and the parent's toString is appended after the
        // fields.
        return new StringBuilder("VehiclesEmptyModel_{permissionGranted=").append(this.permissionGranted).append(", warningVisible=").append(this.warningVisible).append(", warningTextRes=").append(this.warningTextRes).append(", warningMessage=").append(this.warningMessage).append("}").append(super.toString()).toString();
    }

    @Override
    public int getDefaultLayout() {
        // layout resource id
        return R.layout.item_vehicles_empty;
    }
}
