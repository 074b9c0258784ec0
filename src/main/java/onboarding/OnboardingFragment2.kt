/*
 * Hosts one page of an onboarding pager. The page index in its arguments and the Android version
 * choose between a greeting page and a permission page, which asks for Bluetooth on Android 12+
 * and for location below that. onCreate builds and attaches the presenter and sets its
 * selectedPage, and onCreateView and onViewCreated read that value, so onCreate must run first.
 * Permission dialogs are started with requestPermissions and answered in
 * onRequestPermissionsResult, keyed by the request codes. A grant switches the page's widgets to
 * their granted state and calls completeOnboarding, and below Android 12 location results also
 * arrive through the presenter's observed bus.
 */
package onboarding

import android.Manifest
import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.di.DaggerAppComponent
import app.measurement.AppUtils
import draratia.DraraTia
import app.util.LocationPermissionHelper
import com.google.android.material.button.MaterialButton
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.onboarding.item.OnboardingItemPresenter
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.base.BaseFragment
import host.OnboardingHost

class OnboardingFragment2 : BaseFragment(), OnboardingView {

    /**
     * Marked for injection, but onCreate assigns it directly, before any other callback here reads
     * it.
     */
    @Inject
    lateinit var presenter: OnboardingItemPresenter

    /**
     * Only on Marshmallow and up, and only when fine location is still missing, does this show a
     * dialog. Every other case goes straight to presenter.requestLocation with requestOnFail
     * false, and a granted dialog continues in onRequestPermissionsResult.
     */
    override fun requestLocationPermission() {
        if (AppUtils.isAtLeastMarshmallow()) {
            if (requireActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // normal location request
                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    LOCATION_REQUEST_CODE
                )
            } else {
                // location request with permissions
                presenter.requestLocation(requestOnFail = false)
            }
        } else {
            // location request without permissions
            presenter.requestLocation(requestOnFail = false)
        }
    }

    /**
     * Collects whichever of BLUETOOTH_SCAN and BLUETOOTH_CONNECT are still missing and requests
     * only those. If both are already granted, it marks the step granted and completes onboarding
     * immediately, the same path a fully granted dialog takes.
     */
    @TargetApi(Build.VERSION_CODES.S)
    override fun requestBluetoothPermissions() {
        val unsatisfiedPermissions = buildList {
            listOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            ).forEach {
                if (requireActivity().checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                    // permission not granted
                    add(it)
                }
            }
        }

        if (unsatisfiedPermissions.isNotEmpty()) {
            // complete request flow later
            requestPermissions(
                unsatisfiedPermissions.toTypedArray(),
                BLUETOOTH_REQUEST_CODE
            )
        } else {
            presenter.let {
                // all permissions are granted, no need to call request flow
                it.view?.setBluetoothGranted(true)
                it.completeOnboarding()
            }
        }
    }

    /**
     * Used below Android 12. It shows the current fine-location state, starts a location request
     * without the on-fail retry, and wires the permission button to an OnboardingClickListener.
     */
    override fun initLocationStep() {
        setLocationGranted(
            AppUtils.hasPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
        )
        presenter.requestLocation(requestOnFail = false)

        // requireView throws without a view. This step is reached from onViewCreated, after
        // inflation.
        requireView().findViewById<MaterialButton>(R.id.onboarding_permission)
            .setOnClickListener(OnboardingClickListener(this, 1))
    }

    /**
     * Passes opposite visibility flags to the permission button and the granted row. It uses the
     * nullable view, so a call that arrives after the view is gone changes nothing.
     */
    override fun setLocationGranted(granted: Boolean) {
        view?.findViewById<MaterialButton>(R.id.onboarding_permission)?.run {
            DraraTia.setVisibleOrGone(this, visible = !granted)
        }

        view?.findViewById<LinearLayout>(R.id.onboarding_permission_granted)?.run {
            DraraTia.setVisibleOrGone(this, visible = granted)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if App.component is any other type. Both presenter
        // dependencies are taken from that component.
        val component = (App.component as DaggerAppComponent)
        presenter = OnboardingItemPresenter(
            sessionManager = component.createDatabaseRepository(),
            locationRequestResultBus = component.clockProvider.get()
        )
        presenter.attach(this@OnboardingFragment2)

        // requireArguments throws when no arguments were set. A missing key yields null, and the
        // cast to Int then throws.
        val position = requireArguments()[ARGS_PAGER_ADAPTER_POSITION] as Int
        presenter.run {
            // requireActivity needs the fragment to be attached, which is already true in
            // onCreate.
            locationRequestHelper = LocationPermissionHelper(requireActivity())
            selectedPage = position
        }
        // Only the location page below Android 12 subscribes to the result bus, with notifyNow
        // false, and each result it delivers is passed to PermissionStateHandler.
        if (!AppUtils.isAtLeastS() && position == 1) {
            // set location permission granted change listener
            presenter.observe(
                presenter.locationRequestResultBus,
                notifyNow = false,
                action = PermissionStateHandler(presenter)
            )
        }
    }

    /**
     * Chooses a layout from selectedPage: 0 is the greeting and 1 is a version-specific permission
     * page, and any other index throws NotImplementedError. For example, position 1 on Android 12
     * inflates fragment_onboarding_location_s.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // select layout resource
        val layoutRes: Int = if (AppUtils.isAtLeastS()) {
            // Android 12+
            when (presenter.selectedPage) {
                0 -> R.layout.fragment_onboarding_greeting
                1 -> R.layout.fragment_onboarding_location_s
                else -> throw NotImplementedError(
                    "Onboarding screen #${presenter.selectedPage} not yet implemented"
                )
            }
        } else {
            // below Android 12
            when (presenter.selectedPage) {
                0 -> R.layout.fragment_onboarding_greeting
                1 -> R.layout.fragment_onboarding_location
                else -> throw NotImplementedError(
                    "Onboarding screen #${presenter.selectedPage} not yet implemented"
                )
            }
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(layoutRes, container, false)
    }

    /**
     * The presenter is released before the superclass tears the fragment down.
     */
    override fun onDestroy() {
        presenter.release()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A location answer checks only the first result, since one permission was asked for. A
     * Bluetooth answer needs every result granted. Denials and empty results, as from a cancelled
     * dialog, do nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            LOCATION_REQUEST_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // location permission granted by the dialog, attempt to find location
                    presenter.requestLocation(requestOnFail = true)
                }
            }

            BLUETOOTH_REQUEST_CODE -> {
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    // bluetooth permissions granted by the dialog
                    presenter.let {
                        it.view?.setBluetoothGranted(true)
                        it.completeOnboarding()
                    }
                }
            }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Page 0 reads the driver's full name on the IO dispatcher and shows it on Main, with an empty
     * string when driverInfo or fullName is null. Page 1 starts the Bluetooth or location step for
     * the running Android version.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.apply {
            when (selectedPage) {
                0 -> {
                    launch(Dispatchers.IO) {
                        val name = sessionManager.driverInfo?.fullName
                        withContext(Dispatchers.Main) {
                            // The view is read again after the IO work and skipped when it is
                            // null.
                            presenter.view?.showUserName(name.orEmpty())
                        }
                    }
                }
                1 -> {
                    if (AppUtils.isAtLeastS()) {
                        // Android 12+: Bluetooth permissions step
                        presenter.view?.getAttachedManagers2()
                    } else {
                        presenter.view?.initLocationStep()
                    }
                }
            }
        }
    }

    /**
     * Android 12+ counterpart of initLocationStep. It shows the current Bluetooth permission state
     * and wires the allow button to an OnboardingClickListener.
     */
    @TargetApi(Build.VERSION_CODES.S)
    override fun getAttachedManagers2() {
        setBluetoothGranted(
            AppUtils.hasBluetoothPermissions(requireActivity())
        )

        requireView().findViewById<MaterialButton>(R.id.button_allow_bt)
            .setOnClickListener(OnboardingClickListener(this@OnboardingFragment2, 0))
    }

    /**
     * Works like setLocationGranted, but for the Bluetooth button and the Bluetooth granted row.
     */
    override fun setBluetoothGranted(granted: Boolean) {
        view?.findViewById<MaterialButton>(R.id.button_allow_bt)?.run {
            DraraTia.setVisibleOrGone(this, !granted)
        }
        view?.findViewById<LinearLayout>(R.id.bluetooth_permission_granted)?.run {
            DraraTia.setVisibleOrGone(this, granted)
        }
    }

    /**
     * requireView throws if this is called while the fragment has no view.
     */
    override fun showUserName(name: String) {
        requireView().findViewById<TextView>(R.id.onboarding_user_name).text = name
    }

    /**
     * The cast throws unless the parent fragment is an OnboardingHost.
     */
    override fun observeLifecycle() {
        (parentFragment as OnboardingHost).close()
    }

    companion object {
        /**
         * Bundle key for the Int pager position that onCreate reads.
         */
        const val ARGS_PAGER_ADAPTER_POSITION = "pager_adapter_position"
    }
}
