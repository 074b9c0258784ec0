/*
 * Forwards two fragment events to its presenter. A swipe-to-refresh reloads vehicles from the API,
 * and a toolbar menu click is handled only for the debug options item, which makes the attached
 * view show its no-devices state.
 */
package app.ui.nearby;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.drariren.wddriver.R;
import cz.drariren.wddriver.ui.BasePresenter;
import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesFragment;
import cz.drariren.wddriver.ui.nearby_vehicles.NearbyVehiclesPresenter;

public final class NearbyToolbarListener implements SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener {
    public final NearbyVehiclesFragment fragment;

    public NearbyToolbarListener(final NearbyVehiclesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        final NearbyVehiclesFragment fragment1 = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment1, "this$0");
        final NearbyVehiclesPresenter presenter = fragment1.getPresenter();
        presenter.downloadVehiclesFromApi();
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        final NearbyVehiclesFragment fragment1 = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment1, "this$0");
        final BasePresenter presenter = fragment1.getPresenter();
        boolean b;
        // Returning true marks the click as consumed, while any other item returns false to report
        // it as not handled here.
        if (menuItem.getItemId() == R.id.debug_options_menu) {
            final NearbyVehiclesView view = (NearbyVehiclesView) presenter.getView();
            // The view is null when none is attached, and the item still counts as handled.
            if (view != null) {
                view.showNoDevices();
            }
            b = true;
        } else {
            b = false;
        }
        return b;
    }
}
