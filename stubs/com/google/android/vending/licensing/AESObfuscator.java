/*
 * Plain stand-in for the licence server client's obfuscator (com.google.android.vending.licensing),
 * which is not served: nothing is obfuscated.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
