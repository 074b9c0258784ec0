/*
 * FastAdapter ModelAdapter whose models are already items, so the library's default interceptor
 * hands each model through as its item.
 */
package app.list

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ModelAdapter
import com.mikepenz.fastadapter.utils.InterceptorUtil

internal open class ItemAdapter<Item : IItem<out RecyclerView.ViewHolder>> : ModelAdapter<Item, Item>(InterceptorUtil.DEFAULT as (element: Item) -> Item?) {

    companion object

}
