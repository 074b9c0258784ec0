/*
 * Epoxy holder that keeps no view references, so binding does nothing.
 */
package app.ui

import android.view.View
import com.airbnb.epoxy.EpoxyHolder

class EmptyHolder : EpoxyHolder() {
    override fun bindView(itemView: View) {}
}
