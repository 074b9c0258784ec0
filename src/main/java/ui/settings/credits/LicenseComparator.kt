/*
 * Orders Library entries case-insensitively by a display key: libraryName if it is not blank,
 * otherwise definedName, otherwise libraryArtifactId. For example, "Retrofit" and "gson" compare
 * as "retrofit" and "gson", so the gson entry sorts first. loadData deduplicates with the same
 * key.
 */
package ui.settings.credits

import com.mikepenz.aboutlibraries.entity.Library

class LicenseComparator<in T> : Comparator<Library> {
    override fun compare(a: Library, b: Library): Int {
        val first = (when {
            !a.libraryName.isBlank() -> a.libraryName
            !a.definedName.isBlank() -> a.definedName
            else -> a.libraryArtifactId
        }).toLowerCase()

        val second = (when {
            !b.libraryName.isBlank() -> b.libraryName
            !b.definedName.isBlank() -> b.definedName
            else -> b.libraryArtifactId
        }).toLowerCase()

        return compareValues(first, second)
    }
}
