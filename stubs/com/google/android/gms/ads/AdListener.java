// Stand-in for the ad service's listener: there is no ad network here.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only onAdClosed exists here; the real listener has more callbacks.
     */
    public void onAdClosed() {
    }
}
