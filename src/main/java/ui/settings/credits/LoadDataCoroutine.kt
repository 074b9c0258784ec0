package ui.settings.credits

import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.settings.credits.SettingsCreditsPresenter
import ia.b_2
import ka.a_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.measurement.d7_2

/**
 * Builds both credit lists, then delivers them to the view on the main dispatcher.
 */
internal suspend fun SettingsCreditsPresenter.loadData() {
	// Fixed entries with no library metadata, shown apart from the detected list.
	val pseudoLicenses = listOf(
	    a_2(
	        "Icons",
	        artifactVersion = "Icons",
	        licenseVersion = "2021 Google, Inc.",
	        website = "https://material.io/resources/icons/"
	    ),
	    
	    a_2(
	        "Material Design Icons",
	        artifactVersion = "Material Design Icons",
	        licenseVersion = "2021 Material Design Icons Contributors",
	        website = "https://materialdesignicons.com"
	    ),
	    
	    a_2(
	        "Freepik",
	        artifactVersion = "Freepik",
	        licenseVersion = "2021 Freepik Company, S.L.",
	        website = "https://www.freepikcompany.com/"
	    ),
	    a_2(
	        "Flaticon",
	        artifactVersion = "Flaticon",
	        licenseVersion = "2021 Freepik Company, S.L.",
	        website = "https://www.freepikcompany.com/"
	    )
	)
	
	// libraries are looked up through the generated string resources
	val fields = R.string::class.java.fields
	var licenses: List<a_2> = b_2(context, d7_2.u(fields)).g(
	    context,
	    arrayOf(),
	    arrayOf(),
	    true,
	    true,
	    true
	)
	
	// apply changes each entry in place and returns it, so map keeps the same objects. The list is
	// then filtered by artifact id and deduplicated on the case-insensitive key LicenseComparator
	// sorts by.
	licenses = licenses
	    .map { library ->
	        library.apply {
	            // Only the first matching branch runs, so order matters: an entry matching several
	            // tests gets the earliest.
	            when {
	                library.p.contains("play-services-") -> {
	                    h("Google Play Services")
	                    f("Google, Inc.")
	                }
	                
	                library.p == "Gson" -> {
	                    f("Google, Inc.")
	                    j("https://github.com/google/gson")
	                }
	                
	                library.u.contains("firebase") -> {
	                    h("Firebase Android SDK")
	                    j("https://github.com/firebase/firebase-android-sdk")
	                    f("Firebase Team")
	                }
	                
	                library.u.contains("com.afollestad.material-dialogs") -> {
	                    h("Material Dialogs")
	                    j("https://github.com/afollestad/material-dialogs")
	                    f("Dialog Author")
	                    w = credits
	                }
	                
	                library.p.contains("CarouselLayoutManager") -> {
	                    h("CarouselLayoutManager for RecyclerView")
	                }
	                
	                library.u.contains("com.mikhaellopez:circularprogressbar") -> {
	                    h("CircularProgressBar")
	                    j("https://github.com/lopspower/CircularProgressBar")
	                    f("Progress Author")
	                    g("http://progress-author.example/")
	                    w = credits
	                }
	                
	                library.u.contains("com.neovisionaries:nv-bluetooth") -> {
	                    h("nv-bluetooth")
	                }
	                
	                library.u.startsWith("androidx.") -> {
	                    h("Android Jetpack")
	                }
	                
	                // Names ending in okhttp keep their own name.
	                library.p.startsWith("kotlinx-coroutines") && !library.p.endsWith("okhttp") -> {
	                    h("kotlinx-coroutines")
	                }
	                
	                library.p.startsWith("transport-") -> {
	                    h("transport-api")
	                }
	                
	                library.u.startsWith("de.devland.esperandro") -> {
	                    h("Esperandro")
	                }
	                
	                library.p.startsWith("Kotlin Stdlib") -> {
	                    h("Kotlin Stdlib")
	                }
	                
	                library.p.startsWith("Flipper") -> {
	                    h("Flipper")
	                }
	                
	                // Renamed only when q equals this exact author string.
	                library.p.startsWith("Android-Iconics") && library.q == "Icon Author" -> {
	                    h("Android-Iconics")
	                }
	                
	                library.p.startsWith("Bolts-") -> {
	                    h("Bolts")
	                }
	                
	                library.u.startsWith("com.squareup.retrofit2") -> {
	                    h("Retrofit")
	                }
	                
	                library.u.startsWith("com.squareup.okhttp") -> {
	                    h("OkHttp")
	                }
	                
	                library.u.startsWith("eu.davidea:flexible-adapter") -> {
	                    h("FlexibleAdapter")
	                }
	                
	                library.u.startsWith("com.airbnb.android:epoxy") -> {
	                    h("Epoxy")
	                }
	            }
	        }
	    }
	    .filter { !it.u.contains("com.google.android.play:core") && !it.u.contains("com.journeyapps:zxing-android-embedded") }
	    .distinctBy {
	        (
	            if (!it.p.isBlank()) it.p
	            else if (!it.m.isBlank()) it.m
	            else it.u
	        ).toLowerCase()
	    }
	    .sortedWith(LicenseComparator<a_2>())
	
	// delay suspends without blocking the thread.
	delay(100L)
	
	// sync with UiThread
	withContext(Dispatchers.Main) {
	    // A null view skips delivery; a non-null view that is not a CreditsView throws.
	    pseudoLicenses.also {
	        (view as CreditsView?)?.showLicenses(it)
	    }
	    
	    licenses.also {
	        (view as CreditsView?)?.showMergedLicenses(it)
	    }
	}
}
