/*
 * A single listener class serves four card buttons. Each instance stores a fixed index and its
 * owning VehicleCardModel, and on a click it sends the DeviceListItem action chosen by that index
 * to the owner's click callback.
 */
package app.vehicle.ui;

import android.view.View;

import devicelist.DeviceListItem;

public final class DeviceClickListener implements View.OnClickListener {
    public final int index;
    public final VehicleCardModel owner;

    /**
     * The index is fixed at construction, so build one listener per button rather than reusing one
     * instance.
     */
    public DeviceClickListener(VehicleCardModel vehicleCardModel, int i) {
        this.index = i;
        this.owner = vehicleCardModel;
    }

    @Override
    public final void onClick(View view) {
        // Indexes 0 to 3 map to actions Login, Logout, OpenLogin and CloseLogin in order.
        switch (this.index) {
            case 0:
                // The callback is read from the owner at click time, so a handler set after this
                // listener was built is the one called; if getOnClick returns null, the invoke
                // throws NullPointerException.
                VehicleCardModel vehicleCardModel = this.owner;
                vehicleCardModel.getOnClick().invoke(DeviceListItem.ItemAction.Login.INSTANCE);
                return;
            case 1:
                VehicleCardModel vehicleCardModel2 = this.owner;
                vehicleCardModel2.getOnClick().invoke(DeviceListItem.ItemAction.Logout.INSTANCE);
                return;
            case 2:
                VehicleCardModel vehicleCardModel3 = this.owner;
                vehicleCardModel3.getOnClick().invoke(DeviceListItem.ItemAction.OpenLogin.INSTANCE);
                return;
            case 3:
                VehicleCardModel vehicleCardModel4 = this.owner;
                vehicleCardModel4.getOnClick().invoke(DeviceListItem.ItemAction.CloseLogin.INSTANCE);
                return;
            // Any other index sends OpenLogin, the same as index 2.
            default:
                VehicleCardModel vehicleCardModel5 = this.owner;
                vehicleCardModel5.getOnClick().invoke(DeviceListItem.ItemAction.OpenLogin.INSTANCE);
                return;
        }
    }
}
