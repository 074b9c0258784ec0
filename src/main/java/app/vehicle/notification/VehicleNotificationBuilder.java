package app.vehicle.notification;

import app.functional.l_2;

import ve.v_2;

/**
 * Fluent setters for one vehicle notification row. Each returns the builder, so calls can be
 * chained.
 */
public interface VehicleNotificationBuilder {
    VehicleNotificationBuilder setDescription(String description);

    VehicleNotificationBuilder setIds(Number... reset);

    VehicleNotificationBuilder setName(String name);

    VehicleNotificationBuilder setCarId(int carId);

    VehicleNotificationBuilder setSubscribed(boolean subscribed);

    VehicleNotificationBuilder setWdDriverActive(boolean wdDriverActive);

    VehicleNotificationBuilder setListener(l_2<? super Integer, v_2> listener);
}
