/*
 * Base item that creates its own view holder: onCreateViewHolder inflates the layout from
 * getLayoutRes and passes the view to createHolder, so subclasses supply only those two.
 */
package recycler.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import items.Adapter

abstract class LayoutInflatingAdapter<VH : RecyclerView.ViewHolder> : StableIdItem<VH>(), Adapter<VH> {

    abstract fun getLayoutRes(): Int
    abstract fun createHolder(view: View): VH

    override fun onCreateViewHolder(group: ViewGroup): VH {
        val context = group.context
        // The parent is passed so layout params resolve, while attachToRoot false leaves adding
        // the view to RecyclerView.
        val view = LayoutInflater.from(context).inflate(getLayoutRes(), group, false)
        return createHolder(view)
    }

}
