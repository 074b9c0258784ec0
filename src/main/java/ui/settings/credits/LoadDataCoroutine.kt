/*
 * Suspending extension on SettingsCreditsPresenter that builds the credits screen data. It makes
 * four hand-written entries and a detected library list from the aboutlibraries Libs, fed with the
 * names of the R.string fields. The detected list is edited in place, filtered, deduplicated and
 * sorted. After a 100 ms delay, both lists are handed to the view on the main dispatcher.
 */
package ui.settings.credits

import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.settings.credits.SettingsCreditsPresenter
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.entity.Library
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import com.mikepenz.aboutlibraries.util.toStringArray

internal suspend fun SettingsCreditsPresenter.loadData() {
	// These entries are not detected from dependencies; they are delivered separately through
	// showLicenses and are never merged, deduplicated or sorted.
	val pseudoLicenses = listOf(
	    Library(
	        "Icons",
	        libraryName = "Icons",
	        author = "2021 Google, Inc.",
	        libraryWebsite = "https://material.io/resources/icons/"
	    ),
	    
	    Library(
	        "Material Design Icons",
	        libraryName = "Material Design Icons",
	        author = "2021 Material Design Icons Contributors",
	        libraryWebsite = "https://materialdesignicons.com"
	    ),
	    
	    Library(
	        "Freepik",
	        libraryName = "Freepik",
	        author = "2021 Freepik Company, S.L.",
	        libraryWebsite = "https://www.freepikcompany.com/"
	    ),
	    Library(
	        "Flaticon",
	        libraryName = "Flaticon",
	        author = "2021 Freepik Company, S.L.",
	        libraryWebsite = "https://www.freepikcompany.com/"
	    )
	)
	
	// libraries are looked up through the generated string resources
	val fields = R.string::class.java.fields
	// The result is the full detected list before any renaming; later steps depend on its
	// libraryName and libraryArtifactId values.
	var licenses: List<Library> = Libs(appContext, fields.toStringArray()).prepareLibraries(
	    appContext,
	    arrayOf(),
	    arrayOf(),
	    true,
	    true,
	    true
	)
	
	licenses = licenses
	    .map { library ->
	        library.apply {
	            // Only the first matching branch applies. For example, a library whose name
	            // contains play-services- and whose artifact contains firebase gets only the
	            // Google Play Services rename.
	            when {
	                library.libraryName.contains("play-services-") -> {
	                    libraryName = "Google Play Services"
	                    author = "Google, Inc."
	                }
	                
	                library.libraryName == "Gson" -> {
	                    author = "Google, Inc."
	                    libraryWebsite = "https://github.com/google/gson"
	                }
	                
	                library.libraryArtifactId.contains("firebase") -> {
	                    libraryName = "Firebase Android SDK"
	                    libraryWebsite = "https://github.com/firebase/firebase-android-sdk"
	                    author = "Firebase Team"
	                }
	                
	                library.libraryArtifactId.contains("com.afollestad.material-dialogs") -> {
	                    libraryName = "Material Dialogs"
	                    libraryWebsite = "https://github.com/afollestad/material-dialogs"
	                    author = "Dialog Author"
	                    // The licenses are replaced with the presenter's credits value, here and
	                    // in the CircularProgressBar branch.
	                    library.licenses = credits
	                }
	                
	                library.libraryName.contains("CarouselLayoutManager") -> {
	                    libraryName = "CarouselLayoutManager for RecyclerView"
	                }
	                
	                library.libraryArtifactId.contains("com.mikhaellopez:circularprogressbar") -> {
	                    libraryName = "CircularProgressBar"
	                    libraryWebsite = "https://github.com/lopspower/CircularProgressBar"
	                    author = "Progress Author"
	                    authorWebsite = "http://progress-author.example/"
	                    library.licenses = credits
	                }
	                
	                library.libraryArtifactId.contains("com.neovisionaries:nv-bluetooth") -> {
	                    libraryName = "nv-bluetooth"
	                }
	                
	                // Every androidx. artifact is renamed to Android Jetpack, so distinctBy later
	                // collapses them all into one entry.
	                library.libraryArtifactId.startsWith("androidx.") -> {
	                    libraryName = "Android Jetpack"
	                }
	                
	                // Names ending in okhttp keep their own name and stay separate from the merged
	                // kotlinx-coroutines entry.
	                library.libraryName.startsWith("kotlinx-coroutines") && !library.libraryName.endsWith("okhttp") -> {
	                    libraryName = "kotlinx-coroutines"
	                }
	                
	                library.libraryName.startsWith("transport-") -> {
	                    libraryName = "transport-api"
	                }
	                
	                library.libraryArtifactId.startsWith("de.devland.esperandro") -> {
	                    libraryName = "Esperandro"
	                }
	                
	                library.libraryName.startsWith("Kotlin Stdlib") -> {
	                    libraryName = "Kotlin Stdlib"
	                }
	                
	                library.libraryName.startsWith("Flipper") -> {
	                    libraryName = "Flipper"
	                }
	                
	                // The rename needs both the name prefix and an exact author match.
	                library.libraryName.startsWith("Android-Iconics") && library.author == "Icon Author" -> {
	                    libraryName = "Android-Iconics"
	                }
	                
	                library.libraryName.startsWith("Bolts-") -> {
	                    libraryName = "Bolts"
	                }
	                
	                library.libraryArtifactId.startsWith("com.squareup.retrofit2") -> {
	                    libraryName = "Retrofit"
	                }
	                
	                library.libraryArtifactId.startsWith("com.squareup.okhttp") -> {
	                    libraryName = "OkHttp"
	                }
	                
	                library.libraryArtifactId.startsWith("eu.davidea:flexible-adapter") -> {
	                    libraryName = "FlexibleAdapter"
	                }
	                
	                library.libraryArtifactId.startsWith("com.airbnb.android:epoxy") -> {
	                    libraryName = "Epoxy"
	                }
	            }
	        }
	    }
	    .filter { !it.libraryArtifactId.contains("com.google.android.play:core") && !it.libraryArtifactId.contains("com.journeyapps:zxing-android-embedded") }
	    .distinctBy {
	        (
	            if (!it.libraryName.isBlank()) it.libraryName
	            else if (!it.definedName.isBlank()) it.definedName
	            else it.libraryArtifactId
	        ).toLowerCase()
	    }
	    .sortedWith(LicenseComparator<Library>())
	
	// Suspends for 100 ms before anything is delivered to the view.
	delay(100L)
	
	// sync with UiThread
	withContext(Dispatchers.Main) {
	    // The safe call skips delivery when the presenter has no view.
	    pseudoLicenses.also {
	        (view as CreditsView?)?.showLicenses(it)
	    }
	    
	    // The merged, sorted list is delivered after the hand-written entries.
	    licenses.also {
	        (view as CreditsView?)?.showMergedLicenses(it)
	    }
	}
}
