/*
 * Holds the buses, session, settings and vehicle and tank-rule managers that the main activity
 * reads through this presenter's public properties. It hands the close-activity bus to its base
 * presenter and adds no logic beyond that.
 */
package cz.drariren.wddriver.ui.main

import app.di.providers.CloseActivityBus
import app.di.providers.PrivacyPolicyChangedBus
import app.di.providers.UserLoggedOutBus
import app.driver.DefaultVehicleManager
import app.driver.ScopedPresenter
import app.driver.SessionManager
import app.managers.wd.DeviceConfigManager
import app.managers.wd.FcmPushManager
import app.managers.wd.TankRulesManager
import cz.drariren.wddriver.ui.BaseActivityPresenter
import javax.inject.Inject
import settings.MainSettingsStorage
import views.MainView

/**
 * Every parameter except closeActivityBus is a public property, so the activity observes the
 * logout and privacy-policy buses and calls the managers directly.
 */
class MainPresenter @Inject constructor(
  val privacyPolicyChangedBus: PrivacyPolicyChangedBus,
  val loggedOutBus: UserLoggedOutBus,
  val getBleConfigManager: DeviceConfigManager,
  val getTankRulesManager: TankRulesManager,
  val sessionManager: SessionManager,
  val mainSettingsStorage: MainSettingsStorage,
  val defaultVehicleManager: DefaultVehicleManager,
  val fcmPushManager: FcmPushManager,
  closeActivityBus: CloseActivityBus
) : BaseActivityPresenter<MainView>(closeActivityBus) {

  /**
   * Returns an empty list, so this presenter names no scoped presenters to its base class.
   */
  override fun getAttachedManagers(): List<ScopedPresenter<*>> = emptyList()
}
