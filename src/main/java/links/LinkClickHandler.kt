package links

import android.app.Activity
import android.widget.TextView
import androidx.annotation.ColorRes
import draratia.openCustomTab
import me.saket.bettermovementmethod.BetterLinkMovementMethod

/**
 * Opens a tapped link in a Custom Tab coloured with tabColor; true marks the tap as handled.
 */
class LinkClickHandler(private val activity: Activity, @ColorRes private val tabColor: Int) :
    BetterLinkMovementMethod.OnLinkClickListener {
    override fun onClick(textView: TextView, url: String): Boolean {
        activity.openCustomTab(url, tabColor)
        return true
    }
}
