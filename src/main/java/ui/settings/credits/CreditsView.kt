/*
 * View contract that receives two lists of Library entries to show, a plain list and a merged
 * list.
 */
package ui.settings.credits

import com.mikepenz.aboutlibraries.entity.Library
import ui.base.FragmentContract

interface CreditsView : FragmentContract {
	fun showLicenses(licenses: List<Library>)

	fun showMergedLicenses(licenses: List<Library>)
}
