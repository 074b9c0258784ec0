/*
 * Abstract Epoxy model for rows with no data; bind leaves EmptyHolder untouched.
 */
package app.ui

import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class EmptyModel : EpoxyModelWithHolder<EmptyHolder>() {
    override fun bind(holder: EmptyHolder) {}
}
