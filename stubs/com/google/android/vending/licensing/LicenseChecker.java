/*
 * Stand-in for the licence server client (com.google.android.vending.licensing), which is not
 * served and has no server here: every check is refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Refuses at once, inside checkAccess; the library's client asks the licensing service and
        // usually calls back later.
        callback.dontAllow(NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
