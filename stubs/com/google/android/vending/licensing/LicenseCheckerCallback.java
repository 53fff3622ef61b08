/*
 * Stand-in for the licence server client's callback (com.google.android.vending.licensing), which
 * is not served.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
