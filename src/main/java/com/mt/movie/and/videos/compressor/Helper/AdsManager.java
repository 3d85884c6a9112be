/*
 * Holds one interstitial ad per instance, set up from the app's ad unit string resource with the
 * caller's listener attached and a first load started at once. Callers read mInterstitialAd
 * directly to check whether it has loaded and to show it.
 */
package com.mt.movie.and.videos.compressor.Helper;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mt.movie.and.videos.compressor.R;

public class AdsManager {

    public InterstitialAd mInterstitialAd;
    Context context;

    public AdsManager(Context context) {
        this.context = context;

    }

    public void setInterstitialAd(AdListener ad) {
        mInterstitialAd = new InterstitialAd(context);
        String key = context.getString(R.string.interstitial_ad_unit_id);
        mInterstitialAd.setAdUnitId(key);
        mInterstitialAd.setAdListener(ad);
        requestNewInterstitial();
    }

    /**
     * Needs setInterstitialAd to have run first, since before that mInterstitialAd is still null.
     */
    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

}
