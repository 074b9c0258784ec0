package cz.drariren.wddriver.ui.main

import android.content.Intent
import android.os.Bundle
import draratia.DraraTia
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import app.di.DaggerAppComponent
import app.di.NavigationDirections
import app.di.providers.LocationRequestResultBus
import cz.drariren.wddriver.App
import cz.drariren.wddriver.R
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService
import ui.base.BaseActivity
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import views.MainView

class MainActivity : BaseActivity(), MainView {

  @Inject
  lateinit var presenter: MainPresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    // The splash screen is installed before super.onCreate, which the androidx splash screen
    // library requires.
    installSplashScreen()
    super.onCreate(savedInstanceState)

    // Inject dependencies
    val component = (App.component) as DaggerAppComponent
    presenter = MainPresenter(
        component.repositoryProvider.get(),
        component.userRepositoryProvider.get(),
        component.createCryptoClient(),
        component.createProfileTask(),
        component.createDatabaseRepository(),
        component.cryptoManagerProvider.get(),
        component.createSyncManager(),
        component.syncProvider.get(),
        component.notifierProvider.get()
    )
    locationRequestResultBus = component.clockProvider.get()

    val presenter = presenter
    presenter.attach(this)
    BluetoothLeService.register(this@MainActivity)

    setContentView(R.layout.activity_main)

    // The nav host fragment only exists once the layout is set, so the controller is looked up
    // after setContentView.
    navController = Navigation.findNavController(this, R.id.nav_host_fragment)

    // On logout, the stored default vehicle is dropped so the next user does not inherit it.
    // A value the bus already holds tells of an earlier ending, which it repeats to this activity:
    // only an ending told from now on counts.
    var heardBefore = presenter.loggedOutBus.value != null
    presenter.observe(presenter.loggedOutBus, false) {
      if (heardBefore) {
        heardBefore = false
        return@observe
      }
      presenter.defaultVehicleManager.clear()
      // The app then starts over at the init screen, which tells of a login that ended by itself.
      navigate(NavigationDirections.ActionGlobalInitFragment(isLoginExpired = it == true))
      // The replaced screens go at once: a replaced init screen's routing to the login screen,
      // still on its way, then finds it released and can't skip the new one and its message.
      supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.executePendingTransactions()
    }
    presenter.observe(presenter.privacyPolicyChangedBus, false) {
      presenter.mainSettingsStorage.setPrivacyPolicyAccepted(false)
    }
  }

  override fun onDestroy() {
    val presenter = this.presenter
    presenter.release()
    super.onDestroy()
  }

  override fun navigate(directions: NavDirections) {
    navController.navigate(directions)
  }

  override fun navigateTo(destinationId: Int) {
    navController.navigate(destinationId, null, null, null)
  }

  override fun close() {
    DraraTia.finishActivity(activity = this)
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)

    // The "nearby_vehicles_list" action opens the nearby vehicles screen in a fresh task stack
    // built from the nav graph. Every other intent goes to the nav controller instead.
    val handlesNewIntent = if (intent?.action == "nearby_vehicles_list") {
      NavDeepLinkBuilder(this)
          .setGraph(R.navigation.nav_graph)
          .setDestination(R.id.nearby_vehicles)
          .setComponentName(MainActivity::class.java)
          .createTaskStackBuilder().startActivities()

      true
    } else {
      false
    }
    if (!handlesNewIntent) {
      if (intent != null) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
      }
      // A null intent is passed through as well, since handleDeepLink accepts null.
      navController.handleDeepLink(intent)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Result of the location settings request
    if (66 == requestCode) {
      locationRequestResultBus.emit(resultCode)
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  lateinit var navController: NavController

  @Inject
  lateinit var locationRequestResultBus: LocationRequestResultBus

  override fun onResume() {
    super.onResume()

    val presenter = presenter
    // The default vehicle is loaded only when logged in and none is set yet. Tank rules reload on
    // every resume while logged in. Each launch uses a new IO scope that is not tied to this
    // activity's lifecycle.
    if (presenter.sessionManager.isLoggedIn(false) &&
        !presenter.sessionManager.isDefaultVehicle) {

      CoroutineScope(Dispatchers.IO).launch {
        presenter.defaultVehicleManager.loadDefaultVehicle()
      }
    }
    if (presenter.sessionManager.isLoggedIn(false)) {
      CoroutineScope(Dispatchers.IO).launch {
        presenter.getTankRulesManager.updateAllFromApi()
      }
    }
  }
}
