/*
 * Epoxy model for a purpose row: bind writes the text, optionally quoted, shows a time or
 * attention icon when showTime is set, and sends row clicks to onClick with the time value and
 * text.
 */
package app.ui

import android.content.res.ColorStateList
import draratia.setInvisible
import draratia.setVisibleOrGone
import draratia.show
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyModelWithHolder
import cz.drariren.wddriver.R

abstract class PurposeModel : EpoxyModelWithHolder<PurposeHolder>() {

    lateinit var text: String
    var quoted = false
    var showTime = false
    var timeValue: Int? = null

    var onClick: (Int?, String?) -> Unit = { _, _ -> }

    override fun bind(holder: PurposeHolder) {
        // Quoted text is wrapped in low and high double quotes, so Work becomes „Work“.
        holder.text.text = if (quoted) '\u201E' + text + '\u201C'
        else text

        if (showTime) {
            // Null and 0 both count as no time, so the attention icon with the selected-background
            // tint is shown instead.
            val hasTime = timeValue != null && timeValue != 0
            holder.timeIcon.setImageResource(if (hasTime) R.drawable.icon_time else R.drawable.icon_yellow_attention)
            holder.timeIcon.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(holder.timeIcon.context,
                    if (hasTime) R.color.colorPrimaryDark else R.color.list_item_background_selected))
            holder.timeIcon.show()
        } else {
            holder.timeIcon.setInvisible()
        }
        // The add button appears only on quoted rows.
        holder.addPurposeButton.setVisibleOrGone(quoted)

        holder.root.setOnClickListener {
            onClick(timeValue, text)
        }
    }

}
