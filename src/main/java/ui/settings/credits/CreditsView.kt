package ui.settings.credits

import ka.a_2
import ui.base.FragmentContract

interface CreditsView : FragmentContract {
	fun showLicenses(licenses: List<a_2>)

	/**
	 * Receives the detected libraries after renaming, filtering and sorting.
	 */
	fun showMergedLicenses(licenses: List<a_2>)
}
