/*
 * Declares chainable setters for a vehicle notification list item, each returning the builder;
 * VehicleNotificationModel implements all of them.
 */
package app.vehicle.notification;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface VehicleNotificationBuilder {
    VehicleNotificationBuilder description(String description);

    VehicleNotificationBuilder ids(Number... reset);

    VehicleNotificationBuilder name(String name);

    VehicleNotificationBuilder carId(int carId);

    VehicleNotificationBuilder subscribed(boolean subscribed);

    VehicleNotificationBuilder wdDriverActive(boolean wdDriverActive);

    VehicleNotificationBuilder listener(Function1<? super Integer, Unit> listener);
}
