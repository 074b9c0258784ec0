package app.list

import androidx.recyclerview.widget.RecyclerView
import app.function.ItemFunctions
import app.item.ListItem

/**
 * Both type arguments are Item, so the identity function hands each element back unchanged.
 */
internal open class ItemAdapter<Item : ListItem<out RecyclerView.ViewHolder>> : BaseItemAdapter<Item, Item>(ItemFunctions.identity as (element: Item) -> Item?) {

    companion object

}
