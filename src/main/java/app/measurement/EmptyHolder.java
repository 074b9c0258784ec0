/*
 * Stateless holder with one shared INSTANCE; the private constructor stops other code from
 * creating more.
 */
package app.measurement;

public final class EmptyHolder {
  public static final EmptyHolder INSTANCE = new EmptyHolder();
  private EmptyHolder() {
  }
}
