package app.di

import android.content.Context
import app.api.endpoints.ApiUrlProvider
import app.api.endpoints.ProdCodeEndpoint
import app.api.endpoints.TestCodeEndpoint
import com.facebook.flipper.plugins.network.NetworkFlipperPlugin
import cz.drariren.wddriver.App
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Application main module providing [App] instance.
 * The app instance can then be injected in other modules, allowing for Context instances to be received.
 *
 * @param app the application instance
 */
@Module
class AppModule(private val app: App) {

    /**
     * There is one plugin instance per component, so every injection site shares the same network
     * plugin.
     */
    @Provides
    @Singleton
    fun provideFlipperPlugin(): NetworkFlipperPlugin = NetworkFlipperPlugin()

    @Provides
    @Singleton
    fun provideApp(): App = app

    /**
     * This is the application context rather than an Activity, so singletons that hold it do not
     * keep a screen alive.
     */
    @Provides
    @Singleton
    fun provideContext(): Context = app.applicationContext

    /**
     * The key is a fixed literal, so this binding always resolves to ProdCodeEndpoint; any other
     * key would throw.
     */
    @Provides
    @Singleton
    fun provideBleCrypto(): ApiUrlProvider =
        when ("wd-driver-production") {
            "wd-driver-production" -> ProdCodeEndpoint()
            "wd-driver-dev" -> TestCodeEndpoint()
            else -> throw Exception("Unknown instance key")
        }
}
