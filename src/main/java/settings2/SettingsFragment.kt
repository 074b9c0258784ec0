/*
 * Builds the settings screen from a preference XML and wires each row to a listener with an action
 * code. It creates its presenter from the app component's providers, attaches itself, loads the
 * auto-login flag in the background, and closes when the logout bus reports no session. Lifecycle
 * hooks start the Bluetooth service, observe logs while started, track the default vehicle once
 * the view exists, and release the presenter on destroy. Most SettingsView calls are forwarded to
 * the parent fragment, which must itself implement SettingsView.
 */
package settings2

import android.graphics.Typeface
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import draratia.DraraTia
import app.model.Vehicle
import app.di.DaggerAppComponent
import app.driver.GetBleConfigRequest
import timber.log.Timber
import app.util.CustomTypefaceSpan
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.settings.SettingsPresenter
import cz.drariren.wddriver.ui.settings.default_vehicle.DefaultVehicleActivity
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.PreferenceListeners

class SettingsFragment : PreferenceFragmentCompat(), SettingsView {

    /**
     * Assigned by hand in onCreatePreferences. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: SettingsPresenter

    /**
     * Cached "autoLoginWarning" row. It stays null until onCreatePreferences runs, so
     * setWarningVisible before then does nothing.
     */
    private var warningPreference: Preference? = null

    companion object {
        /**
         * Action code given to the auto-login switch, which uses only the change callback.
         */
        internal const val defaultIndex = 0
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Throws ClassCastException unless the component is this concrete type. Each provider's
        // result is passed, in nesting order, as the matching SettingsPresenter constructor
        // argument.
        val appComponent = App.component as DaggerAppComponent
        appComponent.cryptoManagerProvider.get().also { mainSettingsStorage ->
            appComponent.recordStorageProvider.get().also { bleServiceLogStorage ->
                appComponent.createDatabaseRepository().also { sessionManager ->
                    appComponent.appProvider.get().also { app ->
                        appComponent.workerProvider.get().also { defaultVehicleManager ->
                            appComponent.userRepositoryProvider.get().also { userLoggedOutBus ->
                                presenter =
                                    SettingsPresenter(
                                        mainSettingsStorage,
                                        bleServiceLogStorage,
                                        sessionManager,
                                        app,
                                        defaultVehicleManager,
                                        userLoggedOutBus
                                    )
                            }
                        }
                    }
                }
            }
        }

        // Attached before the background load and bus observer below are started.
        presenter.attach(this)

        // Runs asynchronously, so the field keeps its earlier value until the read finishes.
        // onStart reads the storage directly instead.
        presenter.launch(Dispatchers.IO) {
            presenter.autoLoginEnabled = presenter.mainSettingsStorage.isAutoLoginEnabled()
        }

        // Bus events that arrive while a session is still logged in are ignored.
        presenter.observe(presenter.userLoggedOutBus, false) {
            if (!presenter.sessionManager.isLoggedIn()) {
                presenter.view?.close()
            }
        }

        // Must run before any findPreference call, which would otherwise return null.
        setPreferencesFromResource(R.xml.settings2, rootKey)

        warningPreference = findPreference("autoLoginWarning")

        // Every key must exist in the XML, because the `!!` below throws on a missing one.
        arrayOf(
            "autoLoginWarning",
            "autoLoginEnabled",
            "defaultVehicle",
            "defaultTripType",
            "defaultNextTripType",
            "logout",
            "privacy_policy",
            "fingerprint",
            "app_version",
            "app_credits"
        ).forEach { prefName ->
            findPreference<Preference>(prefName)!!.also { pref ->
                pref.title?.let {
                    // Empty titles are skipped. Other titles get one fixed color spanning the
                    // whole text.
                    if (it.isNotEmpty()) {
                        val spannableString = SpannableString(it)
                        spannableString.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(requireActivity(), R.color._2A2A2A)
                            ), 0, spannableString.length, 0
                        )

                        pref.title = spannableString
                    }
                }

                // Codes: 1 warning, 2 default vehicle, 3 logout, 4 privacy policy, 5 fingerprint,
                // 6 version, 7 credits, and defaultIndex for the auto-login switch.
                when (prefName) {
                    "autoLoginWarning" -> pref.onPreferenceClickListener =
                        SettingsClickListener(this, 1)
                    "defaultVehicle" -> pref.onPreferenceClickListener =
                        SettingsClickListener(this, 2)
                    "fingerprint" -> {
                        // Read synchronously here, with "N/A" when none is stored.
                        val fingerprintText =
                            presenter.sessionManager.userSessionStorage.getFingerprint() ?: "N/A"
                        val spannableString = SpannableString(fingerprintText)
                        // Bolds the last four characters. For a 10-character text that covers
                        // indices 6 to 9. For "N/A" (length 3) the start is -1, setSpan throws,
                        // and the summary shows without bold.
                        try {
                            spannableString.setSpan(
                                CustomTypefaceSpan(Typeface.DEFAULT_BOLD),
                                spannableString.length - 4,
                                spannableString.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        } catch (t: Throwable) {
                            // The error is logged only when a Timber tree is planted; otherwise it
                            // is silently dropped.
                            if (Timber.treeCount() > 0) {
                                Timber.e(
                                    t,
                                    "Failed to set bold font"
                                )
                            }
                        }

                        pref.summary = spannableString
                        pref.onPreferenceClickListener = SettingsClickListener(this, 5)
                    }
                    "logout" -> {
                        with(presenter.sessionManager.driverInfo) {
                            // Shows the driver's full name, or an empty summary when there is no
                            // driver info.
                            pref.summary = this?.fullName ?: ""
                        }

                        pref.onPreferenceClickListener = SettingsClickListener(this, 3)
                    }
                    "app_version" -> pref.onPreferenceClickListener =
                        SettingsClickListener(this, 6)
                    "defaultTripType", "defaultNextTripType" -> {
                        // Throws ClassCastException if the XML declares another type; otherwise it
                        // smart-casts pref for the next two lines.
                        pref as ListPreference

                        // Shows the currently chosen entry, which is null when nothing is
                        // selected.
                        pref.summary = pref.entry
                        pref.onPreferenceChangeListener = PreferenceListeners.listChangeListener
                    }
                    "autoLoginEnabled" -> (pref as SwitchPreference).onPreferenceChangeListener =
                        SettingsClickListener(this, defaultIndex)
                    "app_credits" -> pref.onPreferenceClickListener =
                        SettingsClickListener(this, 7)
                    "privacy_policy" -> pref.onPreferenceClickListener =
                        SettingsClickListener(this, 4)
                    else -> { }
                }
            }
        }
    }

    /**
     * Releases the presenter before the framework tears the fragment down.
     */
    override fun onDestroy() {
        presenter.release()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // Starts the Bluetooth service only when the stored auto-login flag is on.
        if (presenter.mainSettingsStorage.isAutoLoginEnabled()) {
            BluetoothLeService.start(presenter.app)
        }

        presenter.bleServiceLogStorage.logs.observe(
            presenter.startedLifecycleOwner,
            Observer { }
        )
    }

    override fun onStop() {
        // Undoes the registration from onStart, so each start/stop pair leaves no observer behind.
        presenter.bleServiceLogStorage.logs.removeObservers(presenter.startedLifecycleOwner)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When withCredentials returns null, nothing is observed and the vehicle summary keeps its
        // XML value.
        presenter.defaultVehicleManager.withCredentials(GetBleConfigRequest(presenter.defaultVehicleManager))?.observe(
            presenter.lifecycleOwner,
            Observer { data ->
                presenter.view?.updateDefaultVehicle(data)
            }
        )
    }

    override fun updateDefaultVehicle(defaultVehicle: Vehicle?) {
        // Example: identifier blank, serialNumber "Van", description "ABC 123" gives "Van • ABC 123",
        // then a blank line, then the fixed description. With no vehicle, the not-chosen text is
        // used instead.
        findPreference<Preference>("defaultVehicle")?.also { defaultVehiclePreference ->
            val defaultVehicleDescription = defaultVehicle?.let { vehicle ->
                listOf(
                    if (vehicle.identifier.isBlank()) vehicle.serialNumber else vehicle.identifier,
                    vehicle.description
                ).filterNot { it.isNullOrBlank() }.take(2).joinToString(" • ")
            } ?: getString(R.string.default_vehicle_not_chosen)
            // If the vehicle yields no non-blank parts, the joined description is an empty string.
            // It is then dropped below, leaving only this fixed text.
            val defaultVehicleMessage = getString(R.string.activity_settings_my_vehicle_desc)

            // Blank parts are filtered out, so the summary never begins with an empty paragraph.
            defaultVehiclePreference.summary = listOf(
                defaultVehicleDescription,
                defaultVehicleMessage
            ).filterNot { it.isNullOrBlank() }.joinToString(separator = "\n\n")
        }
    }

    /**
     * Throws if the parent fragment is null or does not implement SettingsView, as does every
     * forward below.
     */
    override fun close() {
        (parentFragment as SettingsView).close()
    }

    override fun navigateTo(@IdRes view: Int) {
        (parentFragment as SettingsView).navigateTo(view)
    }

    /**
     * Navigates through the parent directly, which has the same effect as this class's navigateTo.
     */
    override fun showAutoLoginWarning() {
        (parentFragment as SettingsView).navigateTo(
            R.id.switchUserPopupUseCase
        )
    }

    /**
     * Goes through navigateTo, so this also ends at the parent fragment.
     */
    override fun showDebugMenu() {
        navigateTo(R.id.applicationDebugSettingsFragment)
    }

    /**
     * Writes isVisible only when it differs from the requested value.
     */
    override fun setWarningVisible(visible: Boolean) {
        warningPreference?.also { warningPref ->
            if (warningPref.isVisible != visible) {
                warningPref.isVisible = visible
            }
        }
    }

    override fun showFingerprint(fingerprint: String) {
        (parentFragment as SettingsView).showFingerprint(fingerprint)
    }

    override fun openPrivacyPolicy() {
        (parentFragment as SettingsView).openPrivacyPolicy()
    }

    /**
     * Starts the activity from this fragment itself instead of forwarding to the parent.
     */
    override fun openDefaultVehicle() {
        DraraTia.startActivityFromFragment(
            this,
            DefaultVehicleActivity::class,
        )
    }

    override fun openAutoLoginWarningSettings() {
        (parentFragment as SettingsView).openAutoLoginWarningSettings()
    }

    /**
     * Receiver registration is delegated to the parent, which owns the context used.
     */
    override fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        (parentFragment as SettingsView).registerReceiver(receiver, filter)
    }

    /**
     * Returns the parent's permission check result unchanged.
     */
    override fun checkSelfPermission(permission: String): Int =
        (parentFragment as SettingsView).checkSelfPermission(permission)
}
