package com.mt.movie.and.videos.compressor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.mt.movie.and.videos.compressor.Helper.AdsManager;

public class SplashActivity extends Activity {
    AdsManager adsManager;
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        adsManager= new AdsManager(this);
        adsManager.setInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(SplashActivity.this, StartActivity.class));
                finish();
            }
        });

        // After 3.5 s the ad is shown if it has loaded; otherwise StartActivity opens directly.
        // Either way StartActivity opens once, and finish() keeps the splash off the back stack.
        // onDestroy cancels it if the user leaves first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(adsManager.mInterstitialAd.isLoaded()) {
                    adsManager.mInterstitialAd.show();
                }
                else
                {
                    startActivity(new Intent(SplashActivity.this, StartActivity.class));
                    finish();
                }
            }
        }, 3500);

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash within the delay cancels the pending switch to StartActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
