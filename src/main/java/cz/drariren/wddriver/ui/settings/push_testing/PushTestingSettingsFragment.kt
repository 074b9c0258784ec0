/*
 * Debug screen for push notifications: shows the hybrid and electric vehicles from local storage,
 * lets each be subscribed, and offers unsubscribe and copy actions for the device's push token.
 * The presenter is built and attached in onCreate, where the token fetch starts as a deferred job
 * on the IO dispatcher and is kept on the presenter. onCreateView wires the list and buttons, and
 * onViewCreated starts observing vehicles and loads data. Work that touches the network or storage
 * runs in new IO coroutine scopes, while results come back through the view methods below.
 */
package cz.drariren.wddriver.ui.settings.push_testing

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.core.text.parseAsHtml
import com.google.android.material.snackbar.Snackbar
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.ui.settings.push_testing.epoxy.VehiclesNotificationsController
import app.di.DaggerAppComponent
import draratia.copyToClipboard
import draratia.showSnackbar
import ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_push_testing_settings.*
import kotlinx.android.synthetic.main.fragment_push_testing_settings.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import androidx.navigation.ui.setupWithNavController
import app.pushtest.PushTestingView
import app.pushtest.copyToken
import app.pushtest.fetchToken
import app.pushtest.loadData
import app.pushtest.unsubscribe
import app.measurement.getColor as getColorCompat
import app.model.Vehicle
import javax.inject.Inject

class PushTestingSettingsFragment: BaseFragment(), PushTestingView {

    companion object {
        private const val UNSET_ID = 0
    }

    @Inject
    lateinit var presenter: PushTestingSettingsPresenter

    private val vehiclesController: VehiclesNotificationsController = VehiclesNotificationsController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (App.component as DaggerAppComponent).let {
            // The presenter is constructed by hand from the component rather than injected,
            // passing the three dependencies in the constructor's order.
            presenter = PushTestingSettingsPresenter(it.createDatabaseRepository(), it.dataSourceProvider.get(), it.syncProvider.get())
        }
        presenter.attach(this)

        presenter.tokenJob = CoroutineScope(Dispatchers.IO).async {
            fetchToken(presenter)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_push_testing_settings, container, false)

        view.toolbar.setupWithNavController(NavHostFragment.findNavController(this))

        view.vehicles_recycler.setController(vehiclesController)
        view.vehicles_recycler.setItemSpacingDp(16)

        // Each click starts a new coroutine in a fresh IO scope, so repeated taps run concurrently
        // and are not cancelled when the view is destroyed.
        view.button_unsubscribe.setOnClickListener { CoroutineScope(Dispatchers.IO).launch { unsubscribe(presenter) } }
        view.button_copy.setOnClickListener { CoroutineScope(Dispatchers.IO).launch { copyToken(presenter) } }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the vehicles of types 2 and 27 (hybrid, electric) are observed. Each emission replaces the whole list
        // shown, for as long as the presenter's lifecycle owner is active.
        presenter.vehiclesStorage.observeByIds(
            listOf(2, 27)
        ).observe(presenter.lifecycleOwner) { presenter.view?.showVehicles(it) }

        CoroutineScope(Dispatchers.IO).launch {
            loadData(presenter)
        }
    }

    override fun showVehicles(items: List<Vehicle>) {
        // Passing the presenter's handler as the second value makes every row's subscribe listener
        // the presenter's onVehicleSubscribeClick.
        vehiclesController.setData(items, presenter::onVehicleSubscribeClick)
    }

    override fun setProgressVisible(visible: Boolean) {
        // Nothing to do, no progress
    }

    override fun showMessage(str: String) {
        showSnackbar(requireActivity(), root, str)
    }

    override fun showWarning(token: String?) {
        token_text.text = token
    }

    override fun showError(text: String?) {
        // Copies the given text (empty when null) under the label shown, then confirms with a
        // short snackbar whose white text is set through HTML font markup and whose background is
        // tinted orange.
        copyToClipboard(requireActivity(), "WD Driver FCM Token", text ?: "")

        val snackbar = Snackbar
            .make(
                root,
                "<font color=\"#ffffff\">Copied to clipboard</font>".parseAsHtml(),
                Snackbar.LENGTH_SHORT
            )

        snackbar.view.backgroundTintList = ColorStateList.valueOf(getColorCompat(requireActivity(), R.color.orange_900))
        snackbar.show()
    }

}
