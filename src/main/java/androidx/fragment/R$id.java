/*
 * Three int identifier constants, whose values are not consecutive; instances cannot be created.
 */
package androidx.fragment;

public final class R$id {
    public static final int fragment_container_view_tag = 2131296616;
    public static final int special_effects_controller_view_tag = 2131296959;
    public static final int visible_removing_fragment_view_tag = 2131297088;

    private R$id() {
    }
}
