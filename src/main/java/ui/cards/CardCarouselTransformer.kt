/*
 * Scales, shifts and stacks each carousel item by pxToStart, its distance from the center, and
 * fades an overlay over cards as they move away.
 */
package ui.cards

import android.view.View
import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.azoft.carousellayoutmanager.ItemTransformation
import com.google.android.material.card.MaterialCardView
import cz.drariren.wddriver.R
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.min

class CardCarouselTransformer : CarouselLayoutManager.PostLayoutListener() {

    /**
     * Negative, so an item is shifted against the sign of pxToStart by 1.5 times the size it lost.
     */
    private val scaleDown = -1.5f

    // Weight of the distance from the center when computing the item scale
    private val maxOffsetPercentage = 0.2f

    override fun transformChild(child: View, pxToStart: Float, orientation: Int): ItemTransformation {
        val shrinkFactor = 2.0
        // At pxToStart 0, offset is 1 and atan is π/4, so value is 0.5 and scale is 1.0. At
        // pxToStart 5, offset is 2, value is about 0.295 and scale is about 0.59.
        val offset = (abs(maxOffsetPercentage * pxToStart) + 1.0)
        val value = (-atan(offset) * shrinkFactor) / Math.PI + 1
        val scale = (value * shrinkFactor).toFloat()
        val targetScale = min(scale, 1f)
        var translateY = 0f
        var translateX = 0f
        if (CarouselLayoutManager.VERTICAL == orientation) {
            translateY = (1 - targetScale) * child.getMeasuredHeight() * scaleDown * Math.signum(pxToStart)
        } else {
            // With scale 0.59 and a width of 100, the shift is (0.41 × 100 × -1.5) ≈ -61.5 px,
            // times the sign of pxToStart.
            translateX = (1 - targetScale) * child.getMeasuredWidth() * scaleDown * Math.signum(pxToStart)
        }
        // Larger cards get a higher Z, so the centered card draws above its neighbours.
        child.translationZ = 2 * targetScale
        if (child is MaterialCardView) {
            val obscure = child.findViewById<View>(R.id.obscure_view)
            // The overlay grows more opaque as the card shrinks, reaching about 0.41 alpha at
            // scale 0.59.
            obscure.alpha = 1 - targetScale
        }
        return ItemTransformation(targetScale, targetScale, translateX, translateY)
    }
}
