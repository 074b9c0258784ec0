/*
 * Reacts to a compound button's checked state in one of three ways, chosen by an integer mode
 * fixed at construction. Modes 0 and 1 expect a DrivingFragment and tell its presenter the trip is
 * business (0) or private (1), but only when the button becomes checked; unchecking is ignored, so
 * a radio-style pair relies on the newly checked button to report. Any other mode expects an
 * InitFragment and restyles its privacy consent confirm button, which has a click action only
 * while the box is checked.
 */
package app.driving;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import ui.base.BaseFragment;

import com.google.android.material.button.MaterialButton;

import androidx.core.content.ContextCompat;

import cz.drariren.wddriver.R;
import cz.drariren.wddriver.ui.driving.DrivingFragment;
import cz.drariren.wddriver.ui.init.InitFragment;

import app.items.DrivingEvent;

import app.ui.listeners.ActionClickListener;

import androidx.transition.TransitionManager;

public final class DrivingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    /**
     * Typed as Object because the real fragment type depends on mode; a mismatched fragment and
     * mode pair fails with a ClassCastException at the first check change.
     */
    public final Object fragment;

    public DrivingCheckedListener(final BaseFragment baseFragment, final int mode) {
        this.mode = mode;
        this.fragment = baseFragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        switch (this.mode) {
            case 1: {
                final DrivingFragment fragment = (DrivingFragment)this.fragment;
                if (b) {
                    fragment.getPresenter().onTripTypeChanged(DrivingEvent.Selection.Private.INSTANCE);
                }
                return;
            }
            case 0: {
                final DrivingFragment fragment = (DrivingFragment)this.fragment;
                if (b) {
                    fragment.getPresenter().onTripTypeChanged(DrivingEvent.Selection.Business.INSTANCE);
                }
                return;
            }
            default: {
                final InitFragment fragment = (InitFragment)this.fragment;
                // The delayed transition is started on the actions layout before the button is
                // changed, so layout changes inside that container during the next frame are
                // animated.
                TransitionManager.beginDelayedTransition((LinearLayout)fragment._$_findCachedViewById(R.id.actions_data_layout), null);
                final MaterialButton materialButton = (MaterialButton)fragment._$_findCachedViewById(R.id.privacy_consent_confirm);
                materialButton.setTextColor(b ? ContextCompat.getColor(materialButton.getContext(), R.color.trip_type_text_checked) : ContextCompat.getColor(materialButton.getContext(), R.color.trip_type_text_unchecked));
                final MaterialButton materialButton2 = (MaterialButton)fragment._$_findCachedViewById(R.id.privacy_consent_confirm);
                final FragmentActivity requireActivity = fragment.requireActivity();
                // The tint is a single-color ColorStateList, so the button shows the same tint in
                // every state, pressed included.
                materialButton2.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity, b ? R.color.trip_type_tint_checked : R.color.primary_dark)));
                // Only a checked box gives the confirm button an action (ActionClickListener with
                // mode 3); unchecking removes the listener, so taps then do nothing.
                if (b) {
                    ((MaterialButton)fragment._$_findCachedViewById(R.id.privacy_consent_confirm)).setOnClickListener(new ActionClickListener(fragment, 3));
                }
                else {
                    ((MaterialButton)fragment._$_findCachedViewById(R.id.privacy_consent_confirm)).setOnClickListener(null);
                }
                return;
            }
        }
    }
}
