/*
 * Sends clicks from the empty-state view's buttons to one of three handlers stored on an
 * EmptyStateModel. Which handler runs depends on an index fixed when the listener is built, so
 * each button needs its own instance.
 */
package app.vehicle.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Index 0 runs onPermissionClick, index 1 runs onWarningClick, and any other value runs
 * onSupportClick.
 */
public final class VehiclesEmptyClickListener implements View.OnClickListener {
    public final int index;
    public final EmptyStateModel owner;

    public VehiclesEmptyClickListener(EmptyStateModel vehiclesEmptyModel, int i) {
        this.index = i;
        this.owner = vehiclesEmptyModel;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                EmptyStateModel vehiclesEmptyModel = this.owner;
                Function0<Unit> function0 = vehiclesEmptyModel.onPermissionClick;
                // Handlers are read from the owner at click time, so whichever was set last is
                // called; a null handler makes invoke throw NullPointerException.
                function0.invoke();
                return;
            case 1:
                EmptyStateModel vehiclesEmptyModel2 = this.owner;
                Function0<Unit> function02 = vehiclesEmptyModel2.onWarningClick;
                // Only index 1 reaches onWarningClick.
                function02.invoke();
                return;
            default:
                EmptyStateModel vehiclesEmptyModel3 = this.owner;
                Function0<Unit> function03 = vehiclesEmptyModel3.onSupportClick;
                function03.invoke();
                return;
        }
    }
}
