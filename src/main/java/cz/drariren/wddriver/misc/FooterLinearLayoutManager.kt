package cz.drariren.wddriver.misc

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FooterLinearLayoutManager(context: Context?) :
    LinearLayoutManager(context, VERTICAL, false) {
    // Pushes the last item down so that it sits at the bottom of the list area
    override fun d0(child: View, left: Int, top: Int, right: Int, bottom: Int) {
        val lp = child.layoutParams as RecyclerView.LayoutParams
        val channelScheme = lp.m
        // Every child except the one passing this check is laid out unchanged.
        if (channelScheme.f() < K() - 1) {
            super.d0(child, left, top, right, bottom)
            return
        }
        // Example: missMargin 800 and bottom 600 give shift 200. Top and bottom both move by 200,
        // so the child keeps its height.
        val missMargin: Int = p - P()
        if (bottom < missMargin) {
            val shift = missMargin - bottom
            super.d0(
                child,
                left,
                top + shift,
                right,
                bottom + shift
            )
        } else {
            super.d0(child, left, top, right, bottom)
        }
    }

}
