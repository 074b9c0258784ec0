package app.driving;

import androidx.lifecycle.Observer;

import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.IterableUtils;

import coroutines.CoroutineLauncher;

import cz.drariren.wddriver.model.BleUnit;
import cz.drariren.wddriver.ui.driving.DrivingPresenter;

import dispatch.AppDispatchers;

import display.ListItem;

import functions.Callback;

import app.model.TankRule;
import app.model.Vehicle;

import text.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * LiveData observer for the driving presenter. The mode sets what the value is: 0 a purpose list,
 * 1 a BLE unit, 2 tank rules, and any other value a vehicle. The casts depend on the mode matching
 * the observed data.
 */
public final class DrivingPresenterObserver implements Observer {
    public final int mode;
    public final DrivingPresenter presenter;

    public DrivingPresenterObserver(final DrivingPresenter drivingPresenter, final int mode) {
        this.mode = mode;
        this.presenter = drivingPresenter;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.mode) {
            case 1: {
                final DrivingPresenter presenter = this.presenter;
                final BleUnit unit = (BleUnit)o;
                final Callback callback = presenter.unitCallback;
                // Unit updates are dropped while no callback is set.
                if (callback != null) {
                    callback.invoke(unit);
                }
                return;
            }
            case 0: {
                final DrivingPresenter presenter = this.presenter;
                final List purposes = (List)o;
                presenter.purposes = purposes;
                // With an empty list the saved purpose is not reapplied, but the coroutine below
                // is launched either way.
                if (!purposes.isEmpty()) {
                    final DrivingPresenter.TripState tripState = presenter.tripState;
                    presenter.setTripPurpose(tripState.purposeId, tripState.purposeNote);
                }
                CoroutineLauncher.launch(presenter, AppDispatchers.background, 0, new OnGetJourneyPurposesCoroutine(presenter, null), 2, null);
                return;
            }
            case 2: {
                final DrivingPresenter presenter = this.presenter;
                final List list = (List)o;
                final DrivingView drivingView = (DrivingView)presenter.view;
                if (drivingView != null) {
                    final Iterable iterable = list;
                    final ArrayList<ListItem> collection = new ArrayList<>(IterableUtils.sizeOrDefault(iterable, 10));
                    for (final TankRule rule : (Iterable<TankRule>)iterable) {
                        final long id = rule.id;
                        final String name = rule.name;
                        final String[] lines = new String[2];
                        lines[0] = rule.street;
                        final ArrayList list2 = new ArrayList<>();
                        // City and state are joined with ", ", and null or blank parts are
                        // dropped: city "Oslo" with a null state gives "Oslo".
                        for (final Object next2 : ArrayUtils.toList(new String[] { rule.city, rule.state })) {
                            final String s = (String)next2;
                            if (!(s == null || StringUtils.isBlank(s))) {
                                list2.add(next2);
                            }
                        }
                        lines[1] = CollectionUtils.joinToString(list2, ", ", null, null, 0, null, null, 62);
                        final ArrayList list3 = new ArrayList<>();
                        // The street and the city line are joined with a newline, again dropping
                        // blanks, so a rule with no address gets an empty subtitle.
                        for (final Object next3 : ArrayUtils.toList(lines)) {
                            final String s3 = (String)next3;
                            if (!(s3 == null || StringUtils.isBlank(s3))) {
                                list3.add(next3);
                            }
                        }
                        final String s4 = CollectionUtils.joinToString(list3, "\n", null, null, 0, null, null, 62);
                        final float distance = rule.distance;
                        String format;
                        // Distance is in metres. Below 1000 it shows whole metres, so 850.4 gives
                        // "850 m"; otherwise kilometres with one decimal, so 1234 gives "1.2 km".
                        // The default locale may print a comma as the decimal mark.
                        if (distance < 1000.0f) {
                            format = String.format("%.0f m", Arrays.copyOf(new Object[] { distance }, 1));
                        }
                        else {
                            format = String.format("%.1f km", Arrays.copyOf(new Object[] { distance / 1000 }, 1));
                        }
                        // The final flag is true only for rules of type 2.
                        collection.add(new ListItem(id, name, s4, format, rule.type == 2));
                    }
                    // An empty rule list still reaches the view, which receives an empty list.
                    drivingView.showVehicles(collection);
                }
                return;
            }
            default: {
                final DrivingPresenter presenter = this.presenter;
                final Vehicle vehicle = (Vehicle)o;
                // A null vehicle is ignored.
                if (vehicle != null) {
                    DrivingPresenter.handleVehicle(presenter, vehicle);
                }
                return;
            }
        }
    }
}
