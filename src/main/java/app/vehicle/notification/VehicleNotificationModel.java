/*
 * Epoxy model for one vehicle notification row: it inflates R.layout.item_vehicle_notification
 * into a VehicleNotificationHolder and exposes chainable setters, each of which calls onMutation()
 * before writing a field inherited from AbstractVehicleNotificationModel. Epoxy compares models
 * through equals and hashCode to find changed rows, so a new property has to be added to equals,
 * hashCode and toString. The hooks before and after binding check that the model was not changed
 * after it was added to a controller.
 */
package app.vehicle.notification;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import cz.drariren.wddriver.R;

import kotlin.jvm.functions.Function1;

import java.util.Objects;

public class VehicleNotificationModel extends AbstractVehicleNotificationModel implements GeneratedModel<VehicleNotificationHolder>, VehicleNotificationBuilder {

    @Override
    public int getDefaultLayout() {
        return R.layout.item_vehicle_notification;
    }

    @Override
    public VehicleNotificationHolder createNewHolder(ViewParent parent) {
        return new VehicleNotificationHolder();
    }

    /**
     * Runs once binding is done and fails if the model was changed during the bind call.
     */
    @Override
    public void handlePostBind(VehicleNotificationHolder model, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(VehicleNotificationHolder model) {
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, VehicleNotificationHolder model, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Adds the model to the controller first, then runs Epoxy's debug validation for it.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public EpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * Lets EpoxyModel derive one id from all the numbers; unlike the property setters, this one
     * does not call onMutation here.
     */
    @Override
    public VehicleNotificationModel ids(Number... ids) {
        super.id(ids);
        return this;
    }

    /**
     * onMutation runs before the write so Epoxy can reject a change to a model that is already
     * added to a controller.
     */
    @Override
    public VehicleNotificationModel name(String name) {
        onMutation();
        this.name = name;
        return this;
    }

    @Override
    public VehicleNotificationModel description(String description) {
        onMutation();
        this.description = description;
        return this;
    }

    /**
     * The parameter named id sets carId, not the Epoxy model id.
     */
    @Override
    public VehicleNotificationModel carId(int id) {
        onMutation();
        carId = id;
        return this;
    }

    @Override
    public VehicleNotificationModel subscribed(boolean subscribed) {
        onMutation();
        this.subscribed = subscribed;
        return this;
    }

    @Override
    public VehicleNotificationModel wdDriverActive(boolean wdDriverActive) {
        onMutation();
        this.wdDriverActive = wdDriverActive;
        return this;
    }

    @Override
    public VehicleNotificationModel listener(Function1 listener) {
        onMutation();
        this.listener = listener;
        return this;
    }

    @Override
    public String toString() {
        return "VehicleNotificationModel_{"
                + "carId=" + carId
                + ", name=" + name
                + ", description=" + description
                + ", isSubscribed=" + subscribed
                + ", isWdDriverActive=" + wdDriverActive
                + "}"
                + super.toString();
    }

    /**
     * Models are equal only if the superclass agrees and carId, listener, name, description,
     * subscribed and wdDriverActive all match. The listener is compared with equals, so two
     * separate lambdas make otherwise identical models differ and their row is treated as changed.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof VehicleNotificationModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        VehicleNotificationModel that = (VehicleNotificationModel) o;
        Objects.requireNonNull(that);
        if (carId != that.carId) return false;
        if (listener != null ? !listener.equals(that.listener) : that.listener != null) {
            return false;
        }
        if ((name == null) != (that.name == null)) {
            return false;
        }
        if (name != null ? !name.equals(that.name): that.name != null) {
            return false;
        }
        if ((description == null) != (that.description == null)) {
            return false;
        }
        if (description != null ? !description.equals(that.description) : that.description != null) {
            return false;
        }
        if (subscribed != that.subscribed) {
            return false;
        }
        if (wdDriverActive != that.wdDriverActive) {
            return false;
        }
        return true;
    }

    /**
     * Combines the same fields as equals with the multiplier 31, counting null fields as 0 and
     * booleans as 1 or 0, so equal models get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        int start = 0;
        result = (31 * result);
        result = (31 * result);
        result = (31 * result);
        result = (31 * result) + start;
        result = (31 * result) + carId;
        result = (31 * result) + (listener != null ? listener.hashCode() : 0);
        result = (31 * result) + (name != null ? name.hashCode() : 0);
        result = (31 * result) + (description != null ? description.hashCode() : 0);
        result = (31 * result) + (subscribed ? 1 : 0);
        result = (31 * result) + (wdDriverActive ? 1 : 0);
        return result;
    }
}
