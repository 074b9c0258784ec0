/*
 * Dagger module that provides preference types as singleton KClass values rather than instances,
 * so whoever injects them decides how to build each one; only the session preferences class
 * varies, chosen from a fixed instance key.
 */
package app.inject

import cz.drariren.wddriver.preferences.debug_settings.DebugSettingsPref
import cz.drariren.wddriver.preferences.main_settings.MainSettingsPref
import cz.drariren.wddriver.preferences.user_session.UserSessionPref
import cz.drariren.wddriver.preferences.user_session.UserSessionPrefProd
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.reflect.KClass

@Module
class PrefsModule {

    /**
     * The key literal contains "-production", so the first branch always matches and
     * UserSessionPrefProd is returned; the "-dev" and exception branches are reached only if the
     * literal changes.
     */
    @Provides
    @Singleton
    fun provideUserSessionPref(): KClass<out UserSessionPref> {
        // the instance key of this build decides which session preferences are used
        return when {
            "wd-driver-production".contains("-production") -> UserSessionPrefProd::class
            "wd-driver-production".contains("-dev") -> UserSessionPref::class
            else -> throw RuntimeException("Unsupported instance key")
        }
    }

    @Provides
    @Singleton
    fun provideDebugSettingsPref(): KClass<out DebugSettingsPref> {
        return DebugSettingsPref::class
    }

    @Provides
    @Singleton
    fun provideMainSettingsPref(): KClass<out MainSettingsPref> {
        return MainSettingsPref::class
    }
}
