package licenses

import libraries.License

/**
 * Gives the license name, plus the URL on its own line only when it is non-blank.
 */
internal object LicenseTextMapper: ((License) -> CharSequence) {
    override fun invoke(license: License): CharSequence =
        license.name + (if (license.url.isNotBlank()) "\n" + license.url else "")
}
