// Stand-in for the carousel layout manager library's centring scroll listener (not served), as the
// fuel cards add it to their pager: when a scroll comes to rest, it scrolls on until the item
// nearest the centre is centred.
package com.azoft.carousellayoutmanager

import androidx.recyclerview.widget.RecyclerView

class CenterScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val layoutManager = recyclerView.layoutManager as? CarouselLayoutManager ?: return
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val delta = layoutManager.distanceToCentre(layoutManager.centerItemPosition)
        if (delta == 0) return
        if (layoutManager.orientation == CarouselLayoutManager.VERTICAL) recyclerView.smoothScrollBy(0, delta)
        else recyclerView.smoothScrollBy(delta, 0)
    }
}
