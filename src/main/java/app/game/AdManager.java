/*
 * Coordinates the game's ads: one interstitial and two banner views. Their load progress lives in
 * volatile state fields that background threads poll and SDK callbacks write. The async methods
 * start a thread that may first wait for initialization and then posts the real work to the UI
 * thread through activity.runOnUiThread, where view and ad-load calls are made. Static flags such
 * as interstitialLoading and secondBannerRequested stop a second load from starting while one is
 * pending. Each show, hide and load method returns at once unless adsEnabled is true.
 */
package app.game;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.wagame.SangoCard13Lite.SangoCard13Lite;

/**
 * Load states used here: 1 loading, 2 ready, 3 failed. initState 2 means the SDK is ready and 3
 * means it failed. The states are volatile, as the loader threads poll them.
 */
public final class AdManager {
    /**
     * Renderer whose state the interstitial callbacks and ShowInterstitialThread change; they
     * check it for null first.
     */
    public GameRenderer game;
    public RelativeLayout bannerContainer;
    /**
     * Primary banner, shown and hidden only through setVisibility; each use in this class checks
     * it for null.
     */
    public AdView bannerView;
    public AdView secondBannerView;
    /**
     * Set when an interstitial loads and cleared once it is shown or fails to show;
     * ShowInterstitialThread treats non-null as ready to show.
     */
    public InterstitialAd interstitialAd;
    /**
     * Gates only the primary banner; the secondary banner methods ignore it.
     */
    public boolean bannerEnabled;
    /**
     * Lets BannerLoadThread attach its BannerAdListener only once.
     */
    public boolean bannerListenerSet;
    public boolean secondBannerListenerSet;
    /**
     * False by default, so no ad work happens until something enables it.
     */
    public boolean adsEnabled;
    public boolean initialized;
    /**
     * Stays 0 until InitAdsThread reports; loaders wait while it is below 2, for up to 10 seconds.
     */
    public volatile int initState;
    /**
     * The wanted visibility, recorded even when bannerView is null, so BannerAdListener.onAdLoaded
     * can apply it once a banner arrives.
     */
    public boolean bannerVisible;
    public boolean secondBannerVisible;
    /**
     * Pixel height of the adaptive banner, refreshed on each show; 50 until then.
     */
    public int bannerHeight;
    public volatile int bannerLoadState;
    public volatile int secondBannerLoadState;
    /**
     * Counted showings of the secondary banner since the last reset; together with elapsedMs and
     * lastShownMs it measures display time.
     */
    public int shownCount;
    public long elapsedMs;
    public long lastShownMs;
    public volatile int interstitialState;
    public float screenWidth;
    public static boolean interstitialShowing;
    public SangoCard13Lite activity;
    /**
     * Static, so every AdManager shares the in-flight guard; the load callbacks clear it.
     */
    public static boolean interstitialLoading;
    public static boolean secondBannerRequested;
    public static boolean bannerRequested;
    public ConsentForm consentForm;
    public ConsentInformation consentInfo;

    /**
     * Starts with ads disabled and every load state at 0, before any load.
     */
    public AdManager() {
        bannerEnabled = true;
        bannerListenerSet = false;
        secondBannerListenerSet = false;
        adsEnabled = false;
        initialized = false;
        initState = 0;
        bannerVisible = false;
        secondBannerVisible = false;
        bannerHeight = 50;
        bannerLoadState = 0;
        secondBannerLoadState = 0;
        shownCount = 0;
        elapsedMs = 0L;
        lastShownMs = 0L;
        interstitialState = 0;
        bannerContainer = null;
        screenWidth = 0.0F;
    }

    /**
     * Sets interstitialLoading before the thread starts, so calls made while a load is pending
     * return at once; only the load callbacks or a thrown exception clear it.
     */
    public final void loadInterstitial() {
        if(!adsEnabled) {
            return;
        }
        if(interstitialLoading) {
            return;
        }
        interstitialLoading = true;
        (new Thread() {

            @Override
            public final void run() {
                super.run();
                long startTime = System.currentTimeMillis();
                // wait up to 10 seconds for the ads SDK to finish initializing
                for(; initState < 2 && System.currentTimeMillis() - startTime < 10000L;) {
                    ;
                }
                // initState 3 (failed) also ends the wait, as does the 10-second limit, so the
                // load is attempted either way.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public final void run() {
                        try {
                            // State 1 marks the load as in flight for BannerLoadThread, which
                            // waits while it is 1; the callbacks move it to 2 or 3.
                            interstitialState = 1;
                            AdRequest adRequest = new AdRequest.Builder().build();
                            InterstitialAd.load(activity, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {

                                @Override
                                public final void onAdFailedToLoad(LoadAdError loadAdError) {
                                    Log.i("GameAds", loadAdError.toString());
                                    interstitialState = 3;
                                    interstitialAd = null;
                                    interstitialLoading = false;
                                }

                                @Override
                                public final void onAdLoaded(InterstitialAd interstitialAd1) {
                                    interstitialAd = interstitialAd1;
                                    Log.d("GameAds", "admob Interstitial loaded");
                                    interstitialState = 2;
                                    interstitialLoading = false;
                                    // The attached InterstitialCallback clears the ad once it is
                                    // shown and calls loadInterstitial after dismissal, so the
                                    // next ad is fetched.
                                    if(interstitialAd != null) {
                                        interstitialAd.setFullScreenContentCallback(new InterstitialCallback(AdManager.this));
                                    }
                                }
                            });
                        } catch(Exception ex) {
                            // Clearing the guard lets a later call retry.
                            interstitialLoading = false;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The thread only hands hideBanner to the UI thread, where the view change is made.
     */
    public final void hideBannerAsync() {
        if(!adsEnabled) {
            return;
        }
        if(!bannerEnabled) {
            return;
        } else {
            new Thread() {
                @Override
                public void run()
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            AdManager.hideBanner(AdManager.this);
                        }
                    }
                );
                }
            }.start();
        }		
    }

    public final void showBannerAsync() {
        if(!adsEnabled) {
            return;
        }
        if(!bannerEnabled) {
            return;
        } else {
            new Thread() {
                @Override
                public void run()
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            AdManager.showBanner(AdManager.this);
                        }
                    }
                );
                }
            }.start();
        }		
    }

    /**
     * bannerVisible is set even when there is no view, so BannerAdListener shows the banner when
     * it loads; the height is recomputed on each show for the current orientation.
     */
    public static void showBanner(AdManager manager) {
        if(manager.adsEnabled && manager.bannerEnabled) {
            manager.bannerVisible = true;
            if(manager.bannerView != null) {
                manager.bannerView.setVisibility(View.VISIBLE);
                AdSize adSize = manager.getAdSize();
                manager.bannerHeight = adSize.getHeightInPixels(manager.activity);
            }
        }
    }

    public static void hideBanner(AdManager manager) {
        if(manager.adsEnabled && manager.bannerEnabled) {
            manager.bannerVisible = false;
            if(manager.bannerView != null) {
                manager.bannerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts the display's pixel width to dp for the anchored adaptive size. For example, 1080
     * px at density 2.75 gives 392 dp after truncation.
     */
    public final AdSize getAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        screenWidth = widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * A showing is counted and timed only once secondBannerLoadState is at least 2.
     */
    public static void showSecondaryBanner(AdManager manager) {
        if(!manager.adsEnabled) {
            return;
        }
        manager.secondBannerVisible = true;
        if(manager.secondBannerView != null) {
            manager.secondBannerView.setVisibility(View.VISIBLE);
            if(manager.secondBannerLoadState >= 2) {
                manager.shownCount++;
                // lastShownMs starts this showing's interval, which hideSecondaryBanner adds to
                // elapsedMs.
                manager.lastShownMs = System.currentTimeMillis();
            }
        }
    }

    /**
     * Display time accumulates across showings, and a hide of a hidden banner adds none. Example:
     * 1200 ms plus 2000 ms = 3200 > 3000 triggers the load. secondBannerRequested starts only one
     * AdLoadThread.
     */
    public static void hideSecondaryBanner(AdManager manager) {
        if(!manager.adsEnabled) {
            return;
        }
        boolean wasVisible = manager.secondBannerVisible;
        manager.secondBannerVisible = false;
        if(manager.secondBannerView != null) {
            manager.secondBannerView.setVisibility(View.GONE);
            // shownCount > 0 means a counted showing set lastShownMs, so the interval added is
            // real display time and not the time since the reset below.
            if(wasVisible && manager.shownCount > 0 && manager.secondBannerLoadState >= 2) {
                manager.elapsedMs = manager.elapsedMs + (System.currentTimeMillis() - manager.lastShownMs);
                // after more than 3 seconds of total display time, start loading the next ad
                if(manager.elapsedMs > 3000) {
                    // Resetting the counters starts a fresh 3-second window for the next ad.
                    manager.lastShownMs = System.currentTimeMillis();
                    manager.shownCount = 0;
                    manager.elapsedMs = 0;
                    if(manager.adsEnabled) {
                        if(!secondBannerRequested) {
                            secondBannerRequested = true;
                            (new AdLoadThread(manager)).start();
                        }
                    }
                }
            }
        }
    }
}
