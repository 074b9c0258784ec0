/*
 * Shows the debug preference screen and forwards close, navigation, receiver registration and
 * permission checks to the parent fragment, which must implement DebugSettingsView.
 * onCreatePreferences builds and attaches the presenter, subscribes it to logouts, then inflates
 * prefs_debug, recolors five titles and wires their listeners. onStart starts the BLE service when
 * auto-login is on, and onDestroy releases the presenter.
 */
package app.settings.debug

import androidx.core.content.ContextCompat
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.di.DaggerAppComponent
import app.listeners.PreferenceChangeHandler
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import cz.drariren.wddriver.ui.settings.debug.DebugSettingsPresenter
import javax.inject.Inject

class DebugSettingsFragment : PreferenceFragmentCompat(), DebugSettingsView {

    companion object {
        const val initialFlag = 16
    }

    @Inject
    lateinit var presenter: DebugSettingsPresenter

    /**
     * Each forwarding method casts parentFragment, so it fails if there is no parent or the parent
     * is not a DebugSettingsView.
     */
    override fun close() {
        (parentFragment as DebugSettingsView).close()
    }

    override fun navigateTo(destinationId: Int) {
        (parentFragment as DebugSettingsView).navigateTo(destinationId)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The presenter is built directly from the component's providers here, which also fills
        // the presenter field.
        val component = App.component as DaggerAppComponent

        val presenter = DebugSettingsPresenter(
            component.cryptoManagerProvider.get(),
            component.bluetoothManagerProvider.get(),
            component.appProvider.get(),
            component.createDatabaseRepository(),
            component.userRepositoryProvider.get()
        )
        this.presenter = presenter
        // Attach comes first so the presenter's view is set when PresenterCloseCallback runs.
        presenter.attach(this)
        // On a logout event, PresenterCloseCallback closes this screen once the session is no
        // longer logged in.
        presenter.observe(presenter.userLoggedOutBus, false, PresenterCloseCallback(presenter))

        // Must precede findPreference; before inflation every lookup is null and the !! below
        // throws.
        setPreferencesFromResource(R.xml.prefs_debug, rootKey)

        // Every key must exist in prefs_debug, or the !! throws. The four switch keys must be
        // SwitchPreference, or the cast fails.
        val keys = arrayOf("showAllDevices", "loggingEnabled", "lowLatencyEnabled", "testMode", "pushTesting")
        for (i in keys.asList().indices) {
            val preferenceView = findPreference<Preference>(keys.asList()[i])
            val spannableString = SpannableString(preferenceView!!.title)
            val primaryContentColor  = ContextCompat.getColor(requireActivity(), R.color.primary_content)
            // Spans the whole title with no flags, recoloring it entirely with primary_content.
            spannableString.setSpan(
                ForegroundColorSpan(primaryContentColor),
                0,
                spannableString.length,
                0
            )
            preferenceView.title = spannableString

            when (keys.asList()[i]) {
                "pushTesting" -> {
                    preferenceView.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                        navigateTo(R.id.crewNode)
                        // Returning true marks the click as handled.
                        true
                    }
                }
                "lowLatencyEnabled", "testMode", "showAllDevices", "loggingEnabled" -> {
                    val switchPreference = preferenceView as SwitchPreference
                    // The handler receives the key, so one handler class serves all four switches.
                    preferenceView.onPreferenceChangeListener = PreferenceChangeHandler(this, keys.asList()[i])

                    if (keys.asList()[i] == "loggingEnabled") {
                        val requireActivity = requireActivity()
                        // The summary shows the logs directory path; when external storage is
                        // unavailable the directory is null and so is the summary.
                        val externalFilesDir = requireActivity.getExternalFilesDir("logs")
                        val valueOf = externalFilesDir?.toString()
                        switchPreference.summary = valueOf
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        presenter.release()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // With auto-login on, the BLE service is started each time the screen becomes visible.
        if (presenter.mainSettingsStorage.isAutoLoginEnabled()) {
            BluetoothLeService.start(presenter.app)
        }
    }

    override fun onStop() {
        // Fails fast if the presenter was never created.
        presenter
        super.onStop()
    }

    override fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        (parentFragment as DebugSettingsView).registerReceiver(receiver, filter)
    }

    override fun checkSelfPermission(permission: String): Int =
        (parentFragment as DebugSettingsView).checkSelfPermission(permission)
}
