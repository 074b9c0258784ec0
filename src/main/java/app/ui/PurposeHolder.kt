/*
 * Epoxy holder that finds the row view, its text, icon and add-purpose button once in bindView, so
 * PurposeModel.bind can update them without repeated lookups.
 */
package app.ui

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.google.android.material.button.MaterialButton
import cz.drariren.wddriver.R

class PurposeHolder : EpoxyHolder() {

    /**
     * Every lateinit field throws if read before bindView has run.
     */
    lateinit var root: View

    lateinit var text: TextView
    lateinit var timeIcon: ImageView
    lateinit var addPurposeButton: Button

    override fun bindView(itemView: View) {
        root = itemView

        text = itemView.findViewById(R.id.text)
        timeIcon = itemView.findViewById(R.id.icon)
        addPurposeButton = itemView.findViewById<MaterialButton>(R.id.add_purpose_button)
    }

}
