/*
 * Routes one of three click actions on the nearby-vehicles screen to the fragment's presenter,
 * chosen by the index fixed at construction. Index 0 starts a Bluetooth LE scan, index 1 closes
 * the presenter's view, and any other value asks the presenter to check the location permission.
 */
package app.ui.nearby;

import android.bluetooth.le.ScanSettings;
import android.view.View;

import cz.drariren.wddriver.services.bluetooth.BluetoothLeService;
import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesFragment;
import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesPresenter;

public final class NearbyActionListener implements View.OnClickListener {
    public final int index;
    public final NearbyVehiclesFragment fragment;

    public NearbyActionListener(final NearbyVehiclesFragment fragment, final int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                final NearbyVehiclesFragment fragment1 = fragment;
                // Throws when the fragment reference is null, before any action runs.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment1, "this$0");
                final NearbyVehiclesPresenter presenter = fragment1.getPresenter();
                final BluetoothLeService service = presenter.bluetoothService;
                // With no bound service the click does nothing; otherwise scanning starts in the
                // balanced scan mode.
                if (service != null) {
                    service.getBluetoothManager().startScanning(ScanSettings.SCAN_MODE_BALANCED);
                    return;
                }
                return;
            case 1:
                final NearbyVehiclesFragment fragment2 = fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment2, "this$0");
                final NearbyVehiclesPresenter presenter2 = fragment2.getPresenter();
                final NearbyVehiclesView view = (NearbyVehiclesView) presenter2.getView();
                // The presenter may have no view attached, and in that case nothing is closed.
                if (view != null) {
                    view.close();
                }
                return;
            default:
                final NearbyVehiclesFragment fragment3 = fragment;
                // Every index other than 0 and 1, including a negative one, reaches this branch.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment3, "this$0");
                fragment3.getPresenter().checkLocationPermission();
                return;
        }
    }
}
