/*
 * Shows one row per library in a RecyclerView, with a display name and a description assembled
 * from author, links and licenses. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills its two text views from the library at that position.
 */
package licenses

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.drariren.wddriver.R
import draratia.inflateView
import com.mikepenz.aboutlibraries.entity.Library
import java.util.Locale

internal class LibrariesAdapter : RecyclerView.Adapter<LibraryViewHolder>() {

	var items: List<Library> = emptyList()

	override fun getItemCount(): Int = items.size

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryViewHolder {
		val view = parent.inflateView(R.layout.list_item_library, false)
		return LibraryViewHolder(view)
	}

	override fun onBindViewHolder(holder: LibraryViewHolder, position: Int) {
		with(items[position]) {
			// Blank values are skipped, so an empty or whitespace-only name falls back to the
			// artifact id and then to definedName.
			holder.view.findViewById<TextView>(R.id.library_name).text = when {
				libraryName.isNotBlank() -> libraryName
				libraryArtifactId.isNotBlank() -> libraryArtifactId
				else -> definedName
			}
			holder.view.findViewById<TextView>(R.id.library_desc).text = buildString {
				// Non-blank project links without trailing slashes, each listed once
				listOfNotNull(libraryWebsite, repositoryLink, authorWebsite)
					.filter { it.isNotBlank() }
					.map { it.trimEnd('/') }
					.distinct()
					.let { urls ->
						val copy = this@with.author
						// Without an author, "© " stays on the same line as the first link; for
						// example, links "x.org/" and "x.org" collapse to "© x.org".
						if (copy.isNotBlank()) {
							append("© ${copy.capitalize(Locale.ENGLISH)}\n")
						} else if (urls.isNotEmpty()) {
							append("© ")
						}

						val licenses = this@with.licenses

						// The trailing newline is added only when license lines follow it.
						append(urls.joinToString(separator = "\n", postfix = if (licenses.isNullOrEmpty()) "" else "\n"))

						if (!licenses.isNullOrEmpty()) {
							when {
								// Both branches are reached only for a non-empty list, so exactly
								// one label is written.
								licenses.size == 1 -> append("License: ")
								licenses.size > 1 -> append("Licenses: ")
							}
							append(licenses.joinToString(separator = "\n", transform = LicenseTextMapper))
						}
					}
			}
		}
	}
}
