/*
 * Span that forces a given typeface onto text paint.
 */
package app.util

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = this.typeface
    }

    /**
     * Set for measuring too, so layout widths match the drawn glyphs.
     */
    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = this.typeface
    }
}
