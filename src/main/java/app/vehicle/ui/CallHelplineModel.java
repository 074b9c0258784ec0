/*
 * Epoxy list model for the helpline call row. It adds the click handler actionHandler to its
 * parent's state, so equals and hashCode let Epoxy's diffing treat two rows as the same only when
 * both the parent state and the handler match. The setter calls onMutation before writing. addTo
 * turns on debug validation, so the pre- and post-bind checks can detect the model being changed
 * after it was added to a controller.
 */
package app.vehicle.ui;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import cz.drariren.wddriver.R;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public class CallHelplineModel extends CallSupportModel implements GeneratedModel<CallSupportHolder> {
    @Override
    public void unbind(CallSupportHolder obj) {
    }

    @Override
    public CallSupportHolder createNewHolder(ViewParent viewParent) {
        // The parent view is not used; Epoxy binds views into the returned holder afterwards.
        return new CallSupportHolder();
    }


    @Override
    public void handlePostBind(CallSupportHolder obj, int i) {
        // Epoxy throws here if the model's hash changed while bind ran, which is why hashCode must
        // cover actionHandler.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CallHelplineModel)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        CallHelplineModel callHelplineModel = (CallHelplineModel) obj;
        Objects.requireNonNull(callHelplineModel);
        Function0<Unit> function0 = this.actionHandler;
        Function0<Unit> function02 = callHelplineModel.actionHandler;
        if (function0 != null) {
            // Handlers are compared with their own equals, so two distinct handler objects make
            // the rows unequal unless the handler type overrides equals.
            if (!function0.equals(function02)) {
                return false;
            }
        } else if (function02 != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The four "+ 0" steps add nothing but each keeps a multiply by 31, so this part is
        // super.hashCode() times 31 to the fifth; for super.hashCode() 1 it is 28629151 before the
        // handler hash is added.
        int hashCode = ((((super.hashCode() * 31 + 0) * 31 + 0) * 31 + 0) * 31 + 0) * 31;
        Function0<Unit> function0 = this.actionHandler;
        return hashCode + (function0 != null ? function0.hashCode() : 0);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, CallSupportHolder obj, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // The parent's addTo runs first, then debug validation is switched on for this controller
        // so later changes can be caught.
        addWithDebugValidation(controller);
    }

    @Override
    public EpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    /**
     * The controller sets the click handler under this name; bind reads it as actionHandler.
     */
    public CallHelplineModel onClick(Function0<Unit> onClick) {
        // onMutation must come before the write so Epoxy can reject a change to a model already
        // added to a controller.
        onMutation();
        this.actionHandler = onClick;
        return this;
    }

    @Override
    public CallHelplineModel id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public String toString() {
        return new StringBuilder("CallHelplineModel_{}").append(super.toString()).toString();
    }

    @Override
    public int getDefaultLayout() {
        // layout resource id
        return R.layout.item_call_helpline;
    }
}
