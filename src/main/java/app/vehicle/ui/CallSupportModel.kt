/*
 * Binds a call-support row: it stretches the row to full width, gives its button a 16 dp bottom
 * margin and routes clicks to actionHandler.
 */
package app.vehicle.ui

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.dpToPx
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class CallSupportModel : EpoxyModelWithHolder<CallSupportHolder>() {

    /**
     * Must be set before the button is clicked, because the listener reads it only at click time
     * and an unset handler throws then.
     */
    lateinit var actionHandler: () -> Unit

    override fun bind(holder: CallSupportHolder) {
        // Both casts assume the row sits in a RecyclerView and the button in a LinearLayout.
        val gridLayoutParams = holder.root.layoutParams as RecyclerView.LayoutParams
        gridLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        holder.root.layoutParams = gridLayoutParams

        val button = holder.button

        val buttonLayoutParams = button.layoutParams as LinearLayout.LayoutParams
        buttonLayoutParams.bottomMargin = button.context.dpToPx(16)
        button.layoutParams = buttonLayoutParams

        button.setOnClickListener { actionHandler() }
    }

}
