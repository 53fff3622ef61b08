/*
 * Plain stand-in for the licence server client's policy (com.google.android.vending.licensing),
 * which is not served: LicenseChecker refuses without asking it.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
