/*
 * Holds int identifiers for twelve drawables as compile-time constants, so other code can refer to
 * them by name; the class keeps no state, and its private constructor stops anyone from creating
 * an instance.
 */
package androidx.coordinatorlayout;

public final class R$drawable {
    /**
     * The values rise by exactly one per field, from 2131230945 here to 2131230956 at the last, in
     * the same alphabetical order as the names.
     */
    public static final int notification_action_background = 2131230945;
    public static final int notification_bg = 2131230946;
    public static final int notification_bg_low = 2131230947;
    public static final int notification_bg_low_normal = 2131230948;
    public static final int notification_bg_low_pressed = 2131230949;
    public static final int notification_bg_normal = 2131230950;
    public static final int notification_bg_normal_pressed = 2131230951;
    public static final int notification_icon_background = 2131230952;
    public static final int notification_template_icon_bg = 2131230953;
    public static final int notification_template_icon_low_bg = 2131230954;
    public static final int notification_tile_bg = 2131230955;
    public static final int notify_panel_notification_icon_bg = 2131230956;

    private R$drawable() {
    }
}
