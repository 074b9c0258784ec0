/*
 * Holds the views of a call-support row for Epoxy; bindView fills them once.
 */
package app.vehicle.ui

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.airbnb.epoxy.EpoxyHolder
import com.google.android.material.button.MaterialButton
import cz.drariren.wddriver.R

class CallSupportHolder : EpoxyHolder() {
    lateinit var root: LinearLayout
    lateinit var button: Button

    override fun bindView(itemView: View) {
        // The cast requires the row's root view to be a LinearLayout; any other root throws
        // ClassCastException.
        root = itemView as LinearLayout
        button = itemView.findViewById<MaterialButton>(R.id.call_support_button)
    }
}
