package app.vehicle.ui;

import android.view.View;

import app.functional.Function0;
import common.Unit;

/**
 * Index 0 runs onPermissionClick, index 1 runs onWarningClick, and any other value runs
 * onCallSupportClick.
 */
public final class VehiclesEmptyClickListener implements View.OnClickListener {
    public final int index;
    public final VehiclesEmptyModel owner;

    public VehiclesEmptyClickListener(VehiclesEmptyModel vehiclesEmptyModel, int i) {
        this.index = i;
        this.owner = vehiclesEmptyModel;
    }

    @Override
    public final void onClick(View view) {
        // The chosen callback is invoked without a null check, so it must be set before the view
        // is clicked.
        switch (this.index) {
            case 0:
                VehiclesEmptyModel vehiclesEmptyModel = this.owner;
                Function0<Unit> function0 = vehiclesEmptyModel.onPermissionClick;
                function0.invoke();
                return;
            case 1:
                VehiclesEmptyModel vehiclesEmptyModel2 = this.owner;
                Function0<Unit> function02 = vehiclesEmptyModel2.onWarningClick;
                function02.invoke();
                return;
            default:
                VehiclesEmptyModel vehiclesEmptyModel3 = this.owner;
                Function0<Unit> function03 = vehiclesEmptyModel3.onCallSupportClick;
                function03.invoke();
                return;
        }
    }
}
