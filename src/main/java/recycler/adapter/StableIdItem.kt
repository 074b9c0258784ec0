/*
 * Base list item that keeps a stable id set from outside, reports enablement from a mutable flag,
 * gives no-op lifecycle callbacks and no sub-adapter, and bases equality and hash on the stable
 * id.
 */
package recycler.adapter

import androidx.recyclerview.widget.RecyclerView

import items.Adapter
import items.Item

abstract class StableIdItem<VH : RecyclerView.ViewHolder>: Item<VH> {

    /**
     * Stays NO_ID until setStableId is called.
     */
    private var stableId: Long = RecyclerView.NO_ID

    var enabled: Boolean = true

    override fun setStableId(stableId: Long) {
        this.stableId = stableId
    }

    override fun getStableId(): Long = stableId

    override fun isEnabled(): Boolean = enabled

    override fun onViewRecycled(holder: VH) {}

    override fun onBindViewHolder(holder: VH, payloads: List<Any>) {
        val itemView = holder.itemView
        // Each bind clears selection so a reused view does not keep a previous item's selected
        // look.
        itemView.isSelected = false
    }

    override fun onViewAttachedToWindow(holder: VH) {}

    override fun onViewDetachedFromWindow(holder: VH) {}

    override fun onFailedToRecycleView(holder: VH) = false

    override fun getSubAdapter(): Adapter<VH>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class must match, so subclasses sharing an id differ; two items of one
        // class both still at NO_ID compare equal.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as? StableIdItem<*> ?: return false
        return stableId == that.stableId
    }

    override fun hashCode(): Int {
        // Uses only stableId, matching equals.
        return stableId.hashCode()
    }
}
