/*
 * Builds a trip purpose row through chained setters. Each setter calls onMutation and then writes
 * one PurposeModel property under another name: purposeId to timeValue, label to text, selected to
 * showTime, isNewPurpose to quoted and onPurposeClick to onClick. equals and hashCode cover these
 * properties, which Epoxy's diffing uses to tell whether a row changed.
 */
package purposemodels;

import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import java.util.Objects;

import app.ui.PurposeHolder;
import app.ui.PurposeModel;
import cz.drariren.wddriver.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The Epoxy model of a trip purpose row (app.ui.PurposeModel) as the controller builds it: the
 * purpose id, its label, the time icon, the "new purpose" form and the click callback.
 */
public class TripPurposeItemModel_ extends PurposeModel implements GeneratedModel<PurposeHolder> {
    @Override
    protected PurposeHolder createNewHolder(ViewParent parent) {
        return new PurposeHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_trip_purpose;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, PurposeHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(PurposeHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public TripPurposeItemModel_ id(@Nullable CharSequence id) {
        super.id(id);
        return this;
    }

    public TripPurposeItemModel_ purposeId(@Nullable Integer purposeId) {
        // Epoxy's onMutation throws when validation is on and this model was already added to a
        // controller, so each setter calls it before writing.
        onMutation();
        setTimeValue(purposeId);
        return this;
    }

    public TripPurposeItemModel_ label(String label) {
        onMutation();
        setText(label);
        return this;
    }

    public TripPurposeItemModel_ selected(boolean selected) {
        onMutation();
        setShowTime(selected);
        return this;
    }

    public TripPurposeItemModel_ isNewPurpose(boolean isNewPurpose) {
        onMutation();
        setQuoted(isNewPurpose);
        return this;
    }

    public TripPurposeItemModel_ onPurposeClick(Function2<Integer, String, Unit> onPurposeClick) {
        onMutation();
        setOnClick(onPurposeClick);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // Only delegates to the base addTo.
        super.addTo(controller);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // super.equals compares the base Epoxy model state, such as the id.
        if (!(o instanceof TripPurposeItemModel_) || !super.equals(o)) {
            return false;
        }
        TripPurposeItemModel_ that = (TripPurposeItemModel_) o;
        // The callback counts only by whether it is set. Two rows holding different non-null
        // lambdas are equal, so replacing just the lambda does not mark the row as changed.
        return Objects.equals(getText(), that.getText())
                && getQuoted() == that.getQuoted()
                && getShowTime() == that.getShowTime()
                && Objects.equals(getTimeValue(), that.getTimeValue())
                && ((getOnClick() == null) == (that.getOnClick() == null));
    }

    @Override
    public int hashCode() {
        // Hashes the callback's presence rather than the lambda, so models that equals accepts
        // also hash alike.
        return Objects.hash(super.hashCode(), getText(), getQuoted(), getShowTime(), getTimeValue(), getOnClick() != null);
    }
}
