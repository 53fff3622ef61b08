/*
 * Stand-in for OpenCV's Android loader callback (org.opencv.android), which no served package runs
 * on the JVM: a status other than SUCCESS finishes the activity that it was made for.
 */
package org.opencv.android;

import android.app.Activity;
import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        // Finishes at once; OpenCV's callback first shows a dialog for most failures.
        if (status != SUCCESS && mAppContext instanceof Activity)
            ((Activity) mAppContext).finish();
    }
}
