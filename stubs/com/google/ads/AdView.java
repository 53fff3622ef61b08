/*
 * Plain stand-in for the ad service's view (com.google.ads.AdView), which is not served: no ads
 * are shown and destroy does nothing.
 */
package com.google.ads;

public class AdView {
    public void destroy() {
    }
}
