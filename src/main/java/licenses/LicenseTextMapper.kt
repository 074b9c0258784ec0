/*
 * Turns a license into its name, followed on a new line by its website when that is not blank.
 */
package licenses

import com.mikepenz.aboutlibraries.entity.License

internal object LicenseTextMapper: ((License) -> CharSequence) {
    override fun invoke(license: License): CharSequence =
        license.licenseName + (if (license.licenseWebsite.isNotBlank()) "\n" + license.licenseWebsite else "")
}
