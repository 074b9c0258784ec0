/*
 * Runs deferred work for a DrivingFragment, with the mode picking the task. Mode 0 asks AppUtils
 * whether location should be requested and, if so, has a LocationPermissionHelper make sure
 * location is enabled, reporting to a LocationPermissionResultHandler for the fragment. Any other
 * mode cancels the device's notification, resets the presenter's timeout and dismisses the
 * fragment.
 */
package app.driving;

import androidx.fragment.app.FragmentActivity;

import cz.drariren.wddriver.ui.driving.DrivingFragment;

import app.util.LocationPermissionHelper;

import androidx.core.app.NotificationManagerCompat;

import app.measurement.AppUtils;

public final class DrivingRunnable implements Runnable {
    public final int mode;
    public final DrivingFragment fragment;

    public DrivingRunnable(final DrivingFragment drivingFragment, final int mode) {
        this.mode = mode;
        this.fragment = drivingFragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final DrivingFragment fragment = this.fragment;
                // requireActivity throws IllegalStateException when the fragment is not attached,
                // so this runnable must run while it still is.
                final FragmentActivity requireActivity = fragment.requireActivity();
                if (AppUtils.shouldRequestLocation(requireActivity)) {
                    final FragmentActivity requireActivity2 = fragment.requireActivity();
                    new LocationPermissionHelper(requireActivity2).ensureLocationEnabled(true, new LocationPermissionResultHandler(fragment));
                }
                return;
            }
            default: {
                final DrivingFragment fragment = this.fragment;
                final FragmentActivity requireActivity3 = fragment.requireActivity();
                // The notification id is derived from the fragment arguments.
                NotificationManagerCompat.from(requireActivity3).cancel(null, fragment.getArgs().getDeviceId().hashCode());
                // The presenter's timeout is reset before the dismissal, while the fragment and
                // its presenter are still reachable.
                fragment.getPresenter().resetTimeout();
                fragment.dismiss();
                return;
            }
        }
    }
}
