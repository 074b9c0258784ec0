/*
 * Hosts the settings screen: it inflates a layout with a toolbar, ties that toolbar to the
 * navigation controller and places a SettingsFragment into its content area. It also implements
 * SettingsView, so the settings logic can ask it to open the debug screen, copy a fingerprint or
 * open the system battery settings. The same interface lets it show the auto-login overlay, open
 * the privacy policy or leave the screen.
 */
package cz.drariren.wddriver.ui.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.commit
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import ui.base.BaseFragment
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.settings.debug.DebugSettingsRootFragment
import draratia.copyToClipboard
import draratia.launchIntent
import draratia.openCustomTab
import draratia.startFragmentActivity
import settings2.SettingsFragment
import settings2.SettingsView
import app.measurement.isAtLeastMarshmallow
import app.model.Vehicle

class MainSettingsRootFragment : BaseFragment(), SettingsView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_settings_root, container, false)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // findNavController needs this fragment to sit inside a navigation host, and it throws
        // otherwise.
        val navController = findNavController()

        // nav_home is the only top-level destination, so the toolbar shows an up arrow on every
        // other destination.
        val appBarConfiguration = AppBarConfiguration(setOf(R.id.nav_home))
        toolbar.setupWithNavController(navController, appBarConfiguration)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs on each view creation, so a new SettingsFragment replaces whatever the content
        // container already holds.
        childFragmentManager.commit {
            replace(R.id.content, SettingsFragment(), "settings")
        }
    }

    override fun showDebugMenu() {
        startFragmentActivity(DebugSettingsRootFragment::class)
    }

    override fun setWarningVisible(visible: Boolean) {}

    override fun showFingerprint(fp: String) {
        requireActivity().copyToClipboard(getString(R.string.activity_settings_key_fingerprint), fp)
    }

    override fun openDefaultVehicle() {}
    override fun updateDefaultVehicle(v: Vehicle?) {}
    override fun openAutoLoginWarningSettings() {
        // Below Marshmallow nothing happens. On newer versions the intent is launched only if some
        // activity can handle it, so a device without that settings screen does nothing.
        if (isAtLeastMarshmallow()) {
            @SuppressLint("BatteryLife")
            val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
            if (intent.resolveActivity(requireActivity().packageManager) != null)
                launchIntent(intent)
        }
    }

    override fun showAutoLoginWarning() {
        navigateTo(R.id.autoLoginOverlayFragment)
    }

    override fun openPrivacyPolicy() {
        requireActivity().openCustomTab(getString(R.string.privacy_policy_url), R.color.colorPrimary)
    }
    override fun close() {
        navigateUp()
    }
}
