/*
 * Observes LiveData values whose meaning depends on the index fixed at construction, and writes
 * each result into the presenter's defaultState. Index 0 decides from an optional Double level,
 * the power manager and the battery-check setting whether the auto-login warning shows. Index 1
 * turns a VehicleAndBleUnit into the default vehicle summary, and any other index turns one into
 * the last-used vehicle summary. A null pair clears the matching summary.
 */
package app.ui.nearby;

import android.os.PowerManager;

import androidx.lifecycle.Observer;

import cz.drariren.wddriver.model.BleUnit;
import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesPresenter;

import androidx.core.content.ContextCompat;

import app.model.Vehicle;
import app.model.VehicleAndBleUnit;

import devicelist.DeviceSummary;

import app.measurement.AppUtils;

public final class NearbyVehiclesObserver implements Observer<Object> {
    public final int index;
    public final NearbyVehiclesPresenter presenter;

    public NearbyVehiclesObserver(final NearbyVehiclesPresenter presenter, final int index) {
        this.index = index;
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(final Object value) {
        final int index1 = this.index;
        String noAddress = null;
        switch (index1) {
            case 0: {
                final NearbyVehiclesPresenter p1 = this.presenter;
                // The fragment feeds this index the BLE service log list, which carries no level.
                final Double reading = value instanceof Double ? (Double) value : null;
                final int placeholderInt = NearbyVehiclesPresenter.PLACEHOLDER_INT;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p1, "this$0");
                // A value that is not a Double, including null, counts as a level of 0.0.
                final double level = reading == null ? 0.0 : reading.doubleValue();
                final boolean atLeastM = AppUtils.INSTANCE.isAtLeastMarshmallow();
                boolean enabled = true;
                PowerManager powerManager;
                boolean ignoringBatteryOptimizations;
                // Below Marshmallow, or when no PowerManager is available, the app is treated as
                // already ignoring battery optimizations.
                if (atLeastM && (powerManager = ContextCompat.getSystemService(p1.app, PowerManager.class)) != null) {
                    ignoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations("cz.drariren.wddriver");
                } else {
                    ignoringBatteryOptimizations = true;
                }
                // The warning shows unless the battery check is off, or the app ignores
                // optimizations while the level is below 3.25. Trace with the check on: ignoring
                // at level 0.0 gives false, not ignoring gives true, and ignoring at level 3.5
                // gives true. With the check off the result is always false.
                p1.defaultState.setShowAutoLoginWarning( ignoringBatteryOptimizations && !(level >= 3.25)
                        || !p1.mainSettingsStorage.isBatteryCheckEnabled() ? false : enabled);
                return;
            }
            case 1: {
                final NearbyVehiclesPresenter p1 = this.presenter;
                // The cast is unchecked, so a non-null value of another type throws
                // ClassCastException.
                final VehicleAndBleUnit pair = (VehicleAndBleUnit) value;
                final int placeholderInt = NearbyVehiclesPresenter.PLACEHOLDER_INT;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p1, "this$0");
                if (pair == null) {
                    p1.defaultState.setDefaultVehicle(null);
                } else {
                    Vehicle vehicle;
                    BleUnit bleUnit;
                    // The summary holds the vehicle id or null and the BLE unit address or null,
                    // followed by items built from the unit and the vehicle, which are passed on
                    // as they are even when null.
                    p1.defaultState.setDefaultVehicle(new DeviceSummary((vehicle = pair.getVehicle()) == null ? null : Integer.valueOf(vehicle.id),
                            (bleUnit = pair.getBleUnit()) != null ? bleUnit.getAddress() : noAddress,
                            p1.createDeviceItem(pair.getBleUnit()), p1.createVehicleItem(pair.getVehicle())));
                }
                return;
            }
            default: {
                final NearbyVehiclesPresenter p1 = this.presenter;
                final VehicleAndBleUnit pair = (VehicleAndBleUnit) value;
                final int placeholderInt = NearbyVehiclesPresenter.PLACEHOLDER_INT;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p1, "this$0");
                if (pair == null) {
                    // Applies the same mapping as index 1, but stores the result as the last-used
                    // vehicle instead of the default one.
                    p1.defaultState.setLastUsedVehicle(null);
                } else {
                    Vehicle vehicle;
                    BleUnit bleUnit;
                    p1.defaultState.setLastUsedVehicle(new DeviceSummary((vehicle = pair.getVehicle()) == null ? null : Integer.valueOf(vehicle.id),
                            (bleUnit = pair.getBleUnit()) != null ? bleUnit.getAddress() : noAddress,
                            p1.createDeviceItem(pair.getBleUnit()), p1.createVehicleItem(pair.getVehicle())));
                }
                return;
            }
        }
    }
}
