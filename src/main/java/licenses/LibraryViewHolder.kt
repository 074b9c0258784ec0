/*
 * Holds one inflated library row so the adapter can look up its views.
 */
package licenses

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class LibraryViewHolder(val view: View) : RecyclerView.ViewHolder(view)
