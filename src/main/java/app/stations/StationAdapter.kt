/*
 * Shows stations in a RecyclerView, binding each ListItem's name, address, distance and charging
 * flag into an inflated row. Each item's id serves as its stable id and is handed to onItemClick
 * when its row is tapped. Assigning items sends no change notification by itself.
 */
package app.stations

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.drariren.wddriver.R
import app.items.ListItem
import draratia.DraraTia
import kotlinx.android.synthetic.main.station_list_item.view.*

class StationAdapter(val onItemClick: (Long) -> Unit) : RecyclerView.Adapter<StationAdapter.StationViewHolder>() {

  init {
    // With stable ids, ListItem ids are expected to be unique within items.
    setHasStableIds(true)
  }

  var items: List<ListItem> = listOf()

  override fun getItemCount(): Int = items.size

  override fun getItemId(position: Int): Long = items[position].id

  override fun onBindViewHolder(holder: StationViewHolder, position: Int) {
    val item = items[position]
    holder.view.station_name.text = item.name
    holder.view.station_address.text = item.address
    holder.view.distance.text = item.distance
    // The charging marker's visibility follows item.isCharging.
    DraraTia.setVisibleOrGone(holder.view.is_charging, item.isCharging)
    // The listener is set again on every bind, so a recycled row reports the id of the item it
    // currently shows.
    holder.view.setOnClickListener { holder.onItemClick(item.id) }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationViewHolder {
    return StationViewHolder(DraraTia.inflateView(parent, R.layout.station_list_item, false), onItemClick)
  }

  class StationViewHolder(val view: View, val onItemClick: (Long) -> Unit) : RecyclerView.ViewHolder(view) {
    companion object {
      const val ITEM_TYPE: Int = 0
    }
  }
}
