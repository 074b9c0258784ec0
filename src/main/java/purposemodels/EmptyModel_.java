/*
 * Binds the empty trip purposes list to the item_trip_purposes_empty layout and a new EmptyHolder.
 * Epoxy checks, before and after each bind, that the model was not changed after it was added to a
 * controller. It declares no fields.
 */
package purposemodels;

import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import app.ui.EmptyHolder;
import app.ui.EmptyModel;
import cz.drariren.wddriver.R;

/**
 * The Epoxy model of the empty trip purposes list (app.ui.EmptyModel).
 */
public class EmptyModel_ extends EmptyModel implements GeneratedModel<EmptyHolder> {
    @Override
    protected EmptyHolder createNewHolder(ViewParent parent) {
        return new EmptyHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_trip_purposes_empty;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, EmptyHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(EmptyHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public EmptyModel_ id(@Nullable CharSequence id) {
        // Narrows the return type so that a chain started with id keeps this model type.
        super.id(id);
        return this;
    }
}
