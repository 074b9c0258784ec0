/*
 * Exposes a single string identifier constant; the private constructor prevents instantiation.
 */
package com.google.android.gms.common;

public final class R$string {
    public static final int common_google_play_services_unknown_issue = 2131886189;

    private R$string() {
    }
}
