/*
 * Receives updates from an androidx Observer for a DrivingPresenter, with the mode deciding how
 * each value is read. Mode 1 passes a BleUnit to the presenter's device-loaded callback if one is
 * set. Mode 0 stores journey purposes, reapplies the current trip purpose when the list is
 * non-empty, then starts the purpose coroutine on the IO dispatcher. Mode 2 turns tank rules into
 * list items for the view. Any other mode forwards a non-null Vehicle to updateInfo. Each mode
 * casts the value without checking, so the observer must be attached to data of the matching type.
 */
package app.driving;

import androidx.lifecycle.Observer;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import cz.drariren.wddriver.model.BleUnit;
import cz.drariren.wddriver.ui.driving.DrivingPresenter;

import kotlinx.coroutines.Dispatchers;

import app.items.ListItem;

import kotlin.jvm.functions.Function1;

import app.model.TankRule;
import app.model.Vehicle;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
                final Function1 callback = presenter.getDeviceLoadedCallback();
                if (callback != null) {
                    callback.invoke(unit);
                }
                return;
            }
            case 0: {
                final DrivingPresenter presenter = this.presenter;
                final List purposes = (List)o;
                // Purposes are stored first so the trip purpose is reapplied against the new list;
                // an empty list skips that step and leaves the trip purpose as it was.
                presenter.setJourneyPurposes(purposes);
                if (!purposes.isEmpty()) {
                    final DrivingPresenter.TripState tripState = presenter.getTripState();
                    presenter.setTripPurpose(tripState.getPurposeId(), tripState.getPurposeNote());
                }
                // Runs in the presenter's coroutine scope on the IO dispatcher, so this work
                // leaves the main thread and may finish after onChanged has returned.
                BuildersKt.launch(presenter, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> OnGetJourneyPurposesCoroutineKt.onGetJourneyPurposes(presenter, continuation));
                return;
            }
            case 2: {
                final DrivingPresenter presenter = this.presenter;
                final List list = (List)o;
                final DrivingView drivingView = (DrivingView)presenter.getView();
                if (drivingView != null) {
                    final Iterable iterable = list;
                    // Capacity is the list size, or 10 when the iterable is not a Collection.
                    final ArrayList<ListItem> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (final TankRule rule : (Iterable<TankRule>)iterable) {
                        final long id = rule.getId();
                        final String name = rule.getName();
                        // Two address lines: the street, then city and state joined together.
                        final String[] lines = new String[2];
                        lines[0] = rule.getStreet();
                        final ArrayList list2 = new ArrayList<>();
                        for (final Object next2 : ArraysKt.toList(new String[] { rule.getCity(), rule.getState() })) {
                            final String s = (String)next2;
                            if (!(s == null || StringsKt.isBlank(s))) {
                                list2.add(next2);
                            }
                        }
                        // Null or blank parts were dropped above, and a limit of -1 means no
                        // truncation, so the "..." marker is never added. City A with state B
                        // gives "A, B"; city A with a blank state gives "A".
                        lines[1] = CollectionsKt.joinToString(list2, ", ", "", "", -1, "...", null);
                        final ArrayList list3 = new ArrayList<>();
                        for (final Object next3 : ArraysKt.toList(lines)) {
                            final String s3 = (String)next3;
                            if (!(s3 == null || StringsKt.isBlank(s3))) {
                                list3.add(next3);
                            }
                        }
                        // Blank lines are removed before the newline join. A rule with no street
                        // shows only the city line, and a rule with no address parts gives an
                        // empty string.
                        final String s4 = CollectionsKt.joinToString(list3, "\n", "", "", -1, "...", null);
                        final float distance = rule.getDistance();
                        String format;
                        // Distances under 1000 show as whole metres, otherwise as kilometres with
                        // one decimal: 850.4 gives "850 m" and 1530 gives "1.5 km". 999.6 still
                        // takes this branch and rounds to "1000 m". Both formats use the default
                        // locale, so the decimal separator can vary.
                        if (distance < 1000.0f) {
                            format = String.format("%.0f m", Arrays.copyOf(new Object[] { distance }, 1));
                        }
                        else {
                            format = String.format("%.1f km", Arrays.copyOf(new Object[] { distance / 1000 }, 1));
                        }
                        // The last flag is true only for rules of type 2.
                        collection.add(new ListItem(id, name, s4, format, rule.getType() == 2));
                    }
                    drivingView.showVehicles(collection);
                }
                return;
            }
            default: {
                final DrivingPresenter presenter = this.presenter;
                final Vehicle vehicle = (Vehicle)o;
                // A null vehicle is ignored.
                if (vehicle != null) {
                    presenter.updateInfo(vehicle);
                }
                return;
            }
        }
    }
}
