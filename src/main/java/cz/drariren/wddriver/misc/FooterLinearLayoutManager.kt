/*
 * Lays out a vertical, top-to-bottom list where only the last adapter item can be moved. When the
 * content ends above the bottom padding, that item is pushed down so its bottom edge meets the
 * padding line.
 */
package cz.drariren.wddriver.misc

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FooterLinearLayoutManager(context: Context?) :
    LinearLayoutManager(context, VERTICAL, false) {
    // Pushes the last item down so that it sits at the bottom of the list area
    override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {
        val lp = child.layoutParams as RecyclerView.LayoutParams
        val channelScheme = lp
        // Every item except the last is laid out unchanged.
        if (channelScheme.viewLayoutPosition < itemCount - 1) {
            super.layoutDecoratedWithMargins(child, left, top, right, bottom)
            return
        }
        // With a height of 1000 and a paddingBottom of 16, the target is 984. A last item ending
        // at 700 is shifted by 284, so it spans to 984.
        val missMargin: Int = height - paddingBottom
        // When the content already reaches or passes the padding line, as in a long scrolled list,
        // the item keeps its position.
        if (bottom < missMargin) {
            val shift = missMargin - bottom
            super.layoutDecoratedWithMargins(
                child,
                left,
                top + shift,
                right,
                bottom + shift
            )
        } else {
            super.layoutDecoratedWithMargins(child, left, top, right, bottom)
        }
    }

}
