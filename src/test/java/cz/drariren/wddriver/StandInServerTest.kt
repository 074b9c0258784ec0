package cz.drariren.wddriver

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.di.DaggerAppComponent
import app.model.DriverDetails
import app.model.UserCredentials
import app.driver.LoginManager
import cz.drariren.wddriver.stubs.server.StandInServer
import cz.drariren.wddriver.ui.main.MainActivity
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import network.RetrofitHolder
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A test class that talks to the server stand-in: it runs on a free loopback port while the class runs, and the app uses it. */
abstract class StandInServerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            System.setProperty(RetrofitHolder.API_URL_PROPERTY, StandInServer.start(0))
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            StandInServer.stop()
            System.clearProperty(RetrofitHolder.API_URL_PROPERTY)
        }
    }
}

/** Logged in as a key login stores it, for user 501 (driver 1001) of the server stand-in's data file, or for [credentials]. */
fun storeDriverSession(credentials: UserCredentials = UserCredentials("WD1021", "501", "jnovak", "jwt.501.c2e1f0a9b7")) {
    val component = App.component as DaggerAppComponent
    val session = component.deviceProvider.get()
    session.setUserCredentials(credentials)
    session.setDriverDetails(DriverDetails("1001", "Jan", "Novak", "4711"))
    session.setOnboardingFinished(true)
    component.createDatabaseRepository().updateTokenLastValidated()
}

/** Runs the main looper until [condition] holds; its clock follows the time spent waiting, so delayed work runs as it would. */
fun waitFor(what: String, seconds: Int = 20, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}

/** Logs in with the first user's activation key of server-data.json as the login screen does, until the BLE keys and vehicles are stored. */
fun logInWithKey() {
    val component = App.component as DaggerAppComponent
    val login = component.createWorker()
    login.attach(object : LoginManager.LoginCallbacks {
        override fun onReset() = Unit
        override fun onDataError(dataError: Throwable?) = Unit
        override fun onNetworkError(networkError: Throwable) = Unit
        override fun onLoadingChanged(loading: Boolean) = Unit
        override fun onFinished() = Unit
    })
    CoroutineScope(Dispatchers.IO).launch { login.login("KEY-7F3A-1001") }
    waitFor("the BLE keys and the vehicles") {
        !component.deviceProvider.get().getDeviceMComKey().isNullOrBlank() &&
            runBlocking(Dispatchers.IO) { component.dataSourceProvider.get().findByCode("S1021A00101") } != null
    }
}

/** The app as the launcher starts it: MainActivity from the launcher intent. */
fun launchFromLauncher(): MainActivity = launcherStart().get()

/** [launchFromLauncher]'s start, kept as a controller so that the activity can be re-created and closed. */
fun launcherStart(): ActivityController<MainActivity> {
    val context = RuntimeEnvironment.getApplication()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

/** Runs the main looper one task at a time until [condition] holds, so it is seen the moment it does. */
fun runTasksUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    val looper = shadowOf(Looper.getMainLooper())
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        if (!looper.isIdle) looper.runOneTask() else Thread.sleep(10)
    }
}

/** What SystemJobService does when the job of [worker]'s enqueued work comes due: WorkManager starts that work. */
fun runEnqueuedWork(worker: Class<*>) {
    val app = RuntimeEnvironment.getApplication()
    val work = WorkManager.getInstance(app).getWorkInfosByTag(worker.name).get().first { it.state == WorkInfo.State.ENQUEUED }
    WorkManagerImpl.getInstance(app).startWork(work.id.toString())
}
