package app.ui

import android.content.Context
import kotlin.math.roundToInt

/**
 * Converts density-independent pixels to whole pixels for this context's display.
 */
fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()
