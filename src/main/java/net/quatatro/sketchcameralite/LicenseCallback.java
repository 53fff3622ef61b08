/*
 * Receives the result of a licence check; an allowed result stores a value derived from the device
 * serial in private preferences named "dump", while denial and errors are only logged.
 */
package net.quatatro.sketchcameralite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.vending.licensing.LicenseCheckerCallback;

class LicenseCallback implements LicenseCheckerCallback {
    final MainActivity activity;
    
    LicenseCallback(MainActivity activity){
        this.activity = activity ;
    }
    
    @Override
    public void allow(int plicyReason) {
        try {
            AppUtils.logInfo("allow plicyReason:"+plicyReason);
            SharedPreferences prefs = activity.getSharedPreferences("dump", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            String data = Build.SERIAL;
            String s = "";
            // Keeps the characters at even indexes, so a serial ABCDEF is stored as ACE.
            for (int i =  0; i < data.length(); i++) {
                if (i%2 == 0) {
                    s += data.charAt(i);
                }
            }
            editor.putString("data", s);
            // commit writes on this thread; if anything throws, such as a null serial, nothing is
            // stored.
            editor.commit();
        } catch (Exception e) {
            //do nothing.
        }
    }

    @Override
    public void applicationError(int arg0) {
        AppUtils.logInfo("applicationError:"+arg0);
    }

    @Override
    public void dontAllow(int arg0) {
        AppUtils.logInfo("dontAllow:"+arg0);
    }
}
