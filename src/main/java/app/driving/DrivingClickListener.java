/*
 * Handles clicks for a DrivingFragment, with an integer mode choosing the action. Mode 0 marks the
 * presenter initialized, flags a pending driver check, stamps the action time and loads vehicle
 * info. Mode 1 shows the view's dialog. Both modes act only when the session manager reports a
 * login. Any other mode asks for fine location permission with request code 608, whose result
 * comes back through the fragment's permission callback.
 */
package app.driving;

import android.view.View;

import cz.drariren.wddriver.ui.driving.DrivingFragment;
import cz.drariren.wddriver.ui.driving.DrivingPresenter;


public final class DrivingClickListener implements View.OnClickListener {
    public final int mode;
    public final DrivingFragment fragment;

    public DrivingClickListener(final DrivingFragment drivingFragment, final int mode) {
        this.mode = mode;
        this.fragment = drivingFragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0: {
                final DrivingFragment fragment = this.fragment;
                final DrivingPresenter presenter = fragment.getPresenter();
                if (presenter.getSessionManager().isLoggedIn(true)) {
                    presenter.setInitialized(true);
                    presenter.setPendingDriverCheck(true);
                    // The timestamp is wall-clock milliseconds taken at the moment of the click,
                    // just before the vehicle load starts.
                    presenter.setLastActionTime(System.currentTimeMillis());
                    presenter.loadVehicleInfo();
                }
                return;
            }
            case 1: {
                final DrivingFragment fragment = this.fragment;
                final DrivingPresenter presenter = fragment.getPresenter();
                if (presenter.getSessionManager().isLoggedIn(true)) {
                    final DrivingView view2 = presenter.getView();
                    // The presenter's view may be null; the click is then dropped.
                    if (view2 != null) {
                        view2.showDialog();
                    }
                }
                return;
            }
            default: {
                final DrivingFragment fragment = this.fragment;
                // The result arrives tagged with 608, so the fragment's result handling must check
                // for this same code.
                fragment.requestPermissions(new String[] { "android.permission.ACCESS_FINE_LOCATION" }, 608);
                return;
            }
        }
    }
}
