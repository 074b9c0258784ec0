// Stand-in for the carousel layout manager library (not served), with the members the app calls:
// a RecyclerView layout manager that stacks the items along one axis around a centred item, lets
// them scroll, and hands each laid-out child with its distance from the centre (in items) to a
// PostLayoutListener, whose scale and translation it applies. circleLayout (endless wrapping) is
// not done: the app passes false.
package com.azoft.carousellayoutmanager

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * The constructor accepts any orientation value without a check, unlike the library, which throws
 * IllegalArgumentException for anything but HORIZONTAL or VERTICAL. Here any other value makes
 * both canScroll methods false, and fill lays the items out along its horizontal branch.
 */
class CarouselLayoutManager(val orientation: Int, val circleLayout: Boolean) : RecyclerView.LayoutManager(),
    RecyclerView.SmoothScroller.ScrollVectorProvider {

    companion object {
        const val HORIZONTAL = RecyclerView.HORIZONTAL
        const val VERTICAL = RecyclerView.VERTICAL
    }

    abstract class PostLayoutListener {
        abstract fun transformChild(child: View, itemPositionToCenterDiff: Float, orientation: Int): ItemTransformation
    }

    private var postLayoutListener: PostLayoutListener? = null

    /** Scrolled distance in pixels: item i is centred when it equals i * itemSize. */
    private var scrollOffset = 0
    private var itemSize = 0
    private var pendingPosition = RecyclerView.NO_POSITION

    fun setPostLayoutListener(listener: PostLayoutListener?) {
        postLayoutListener = listener
        requestLayout()
    }

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )

    override fun canScrollVertically() = orientation == VERTICAL
    override fun canScrollHorizontally() = orientation == HORIZONTAL

    /** The item closest to the centre. */
    val centerItemPosition: Int
        get() = if (itemSize == 0 || itemCount == 0) 0 else (scrollOffset.toFloat() / itemSize).roundToInt().coerceIn(0, itemCount - 1)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            scrollOffset = 0
            return
        }
        if (itemSize == 0) {
            val probe = recycler.getViewForPosition(0)
            addView(probe)
            measureChildWithMargins(probe, 0, 0)
            itemSize = if (orientation == VERTICAL) getDecoratedMeasuredHeight(probe) else getDecoratedMeasuredWidth(probe)
            removeAndRecycleView(probe, recycler)
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            scrollOffset = pendingPosition * itemSize
            pendingPosition = RecyclerView.NO_POSITION
        }
        scrollOffset = scrollOffset.coerceIn(0, maxOffset(state.itemCount))
        fill(recycler, state.itemCount)
    }

    private fun maxOffset(count: Int) = ((count - 1).coerceAtLeast(0)) * itemSize

    private fun fill(recycler: RecyclerView.Recycler, count: Int) {
        detachAndScrapAttachedViews(recycler)
        if (itemSize == 0) return
        val extent = if (orientation == VERTICAL) height else width
        val centre = scrollOffset.toFloat() / itemSize
        val reach = extent / itemSize / 2 + 2
        val first = (centre.toInt() - reach).coerceAtLeast(0)
        val last = (centre.toInt() + reach).coerceAtMost(count - 1)
        for (position in first..last) {
            val child = recycler.getViewForPosition(position)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val w = getDecoratedMeasuredWidth(child)
            val h = getDecoratedMeasuredHeight(child)
            val diff = position - centre
            val shift = (diff * itemSize).roundToInt()
            if (orientation == VERTICAL) {
                val top = (height - h) / 2 + shift
                val left = (width - w) / 2
                layoutDecoratedWithMargins(child, left, top, left + w, top + h)
            } else {
                val left = (width - w) / 2 + shift
                val top = (height - h) / 2
                layoutDecoratedWithMargins(child, left, top, left + w, top + h)
            }
            postLayoutListener?.transformChild(child, diff, orientation)?.let {
                child.scaleX = it.scaleX
                child.scaleY = it.scaleY
                child.translationX = it.translationX
                child.translationY = it.translationY
            }
        }
        val scrap = recycler.scrapList.toList()
        scrap.forEach { recycler.recycleView(it.itemView) }
    }

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0 || delta == 0) return 0
        val target = (scrollOffset + delta).coerceIn(0, maxOffset(state.itemCount))
        val consumed = target - scrollOffset
        scrollOffset = target
        fill(recycler, state.itemCount)
        return consumed
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
        if (orientation == VERTICAL) scrollBy(dy, recycler, state) else 0

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
        if (orientation == HORIZONTAL) scrollBy(dx, recycler, state) else 0

    /**
     * A negative position is taken here without a check, unlike the library, which throws
     * IllegalArgumentException. In this stub, -1 equals NO_POSITION, so onLayoutChildren ignores
     * it and keeps the current offset. A lower value gives position * itemSize, which coerceIn
     * then clamps to 0, so item 0 is centred.
     */
    override fun scrollToPosition(position: Int) {
        pendingPosition = position
        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateDyToMakeVisible(view: View, snapPreference: Int) =
                if (orientation == VERTICAL) -distanceToCentre(getPosition(view)) else 0

            override fun calculateDxToMakeVisible(view: View, snapPreference: Int) =
                if (orientation == HORIZONTAL) -distanceToCentre(getPosition(view)) else 0
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    /** Pixels to scroll until the item at position is centred. */
    fun distanceToCentre(position: Int) = position * itemSize - scrollOffset

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF {
        val direction = if (distanceToCentre(targetPosition) < 0) -1f else 1f
        return if (orientation == VERTICAL) PointF(0f, direction) else PointF(direction, 0f)
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State) = scrollOffset
    override fun computeVerticalScrollRange(state: RecyclerView.State) = maxOffset(state.itemCount) + height
    override fun computeVerticalScrollExtent(state: RecyclerView.State) = height
    override fun computeHorizontalScrollOffset(state: RecyclerView.State) = scrollOffset
    override fun computeHorizontalScrollRange(state: RecyclerView.State) = maxOffset(state.itemCount) + width
    override fun computeHorizontalScrollExtent(state: RecyclerView.State) = width
}
