/*
 * Provides twelve drawable names as static int constants that this package reads directly, with no
 * logic or shared state.
 */
package androidx.loader;

public final class R$drawable {
  /**
   * The constants occupy the consecutive range 0x7f0800e1 to 0x7f0800ec, and their values are
   * identical to the same-named fields in the other packages' classes.
   */
  public static final int notification_action_background = 0x7f0800e1;

  public static final int notification_bg = 0x7f0800e2;

  public static final int notification_bg_low = 0x7f0800e3;

  public static final int notification_bg_low_normal = 0x7f0800e4;

  public static final int notification_bg_low_pressed = 0x7f0800e5;

  public static final int notification_bg_normal = 0x7f0800e6;

  public static final int notification_bg_normal_pressed = 0x7f0800e7;

  public static final int notification_icon_background = 0x7f0800e8;

  public static final int notification_template_icon_bg = 0x7f0800e9;

  public static final int notification_template_icon_low_bg = 0x7f0800ea;

  public static final int notification_tile_bg = 0x7f0800eb;

  public static final int notify_panel_notification_icon_bg = 0x7f0800ec;

  /**
   * Private, so instances are never created.
   */
  private R$drawable() {
  }
}
