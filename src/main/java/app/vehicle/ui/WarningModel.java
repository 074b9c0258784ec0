/*
 * Epoxy list model for a warning card that shows either a text string or a text resource and runs
 * an onClick handler. text, textRes and onClick feed equals and hashCode, so Epoxy's diffing
 * rebinds the card when any of them changes. The setters here call onMutation first, and addTo
 * turns on debug validation so the pre- and post-bind checks can detect changes made after the
 * model is added.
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

public class WarningModel extends WarningCardModel implements GeneratedModel<WarningCardHolder> {
    @Override
    public void unbind(WarningCardHolder obj) {
    }

    @Override
    public WarningCardHolder createNewHolder(ViewParent viewParent) {
        // The parent view is not used; Epoxy binds views into the returned holder.
        return new WarningCardHolder();
    }

    @Override
    public void handlePostBind(WarningCardHolder obj, int i) {
        // Epoxy throws here if bind changed a field that hashCode covers.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WarningModel)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        WarningModel warningModel = (WarningModel) obj;
        Objects.requireNonNull(warningModel);
        String str = this.text;
        // A null text equals only another null text.
        if (str != null) {
            if (!str.equals(warningModel.text)) {
                return false;
            }
        } else if (warningModel.text != null) {
            return false;
        }
        // textRes is compared as a plain int, so different resource ids count as different even if
        // they resolve to the same words.
        if (this.textRes != warningModel.textRes) {
            return false;
        }
        Function0<Unit> function0 = this.onClick;
        Function0<Unit> function02 = warningModel.onClick;
        if (function0 != null) {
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
        int hashCode = super.hashCode() * 31;
        String str = this.text;
        // The zero terms only scale super.hashCode() by further powers of 31. For example,
        // super.hashCode() 0, text null, textRes 7 and onClick null give a final result of 7*31 =
        // 217.
        int hashCode2 = ((((((hashCode + 0) * 31 + 0) * 31 + 0) * 31 + 0) * 31 + (str != null ? str.hashCode() : 0)) * 31 + this.textRes) * 31;
        Function0<Unit> function0 = this.onClick;
        return hashCode2 + (function0 != null ? function0.hashCode() : 0);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, WarningCardHolder obj, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Validation is switched on only after the parent has added the model.
        addWithDebugValidation(controller);
    }

    @Override
    public EpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    public WarningModel textRes(int textRes) {
        // onMutation precedes the write so Epoxy can reject a change to a model already in a
        // controller.
        onMutation();
        this.textRes = textRes;
        return this;
    }

    public WarningModel onClick(Function0<Unit> onClick) {
        onMutation();
        this.onClick = onClick;
        return this;
    }

    @Override
    public WarningModel id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public String toString() {
        // onClick is left out of the text, and the parent's toString follows the fields.
        return new StringBuilder("WarningModel_{text=").append(this.text).append(", textRes=").append(this.textRes).append("}").append(super.toString()).toString();
    }

    @Override
    public int getDefaultLayout() {
        // layout resource id
        return R.layout.item_warning;
    }
}
