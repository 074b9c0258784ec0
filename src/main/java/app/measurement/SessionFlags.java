/*
 * Session settings backed by flags in the measurement package: the static initializer creates
 * three boolean flags defaulting to true but keeps only the check-on-reset one, which getValue
 * reads, while isEnabled always returns true.
 */
package app.measurement;

public final class SessionFlags implements SessionSettings {

  public static final BaseFlag SESSIONS_CHECK_ON_RESET_AND_ENABLE2;

  static {
    FlagFactory factory = new FlagFactory(FlagStore.forPackage("com.google.android.gms.measurement"));
    SESSIONS_CHECK_ON_RESET_AND_ENABLE2 = factory.createFlag("measurement.client.sessions.check_on_reset_and_enable2", true);
    // These two results are discarded; nothing in this class reads these flags.
    factory.createFlag("measurement.client.sessions.check_on_startup", true);
    factory.createFlag("measurement.client.sessions.start_session_before_view_screen", true);
  }

  @Override
  public final boolean getValue() {
    // Unboxing throws NullPointerException if the flag yields null, and the cast throws for a
    // non-Boolean value.
    return ((Boolean) SESSIONS_CHECK_ON_RESET_AND_ENABLE2.get());
  }

  @Override
  public final boolean isEnabled() {
    return true;
  }
}
