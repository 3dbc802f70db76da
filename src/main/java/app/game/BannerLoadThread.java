package app.game;

import com.google.android.gms.ads.AdRequest;

public final class BannerLoadThread extends Thread {
    public final AdManager manager;

    public BannerLoadThread(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public final void run() {
        super.run();
        // && binds tighter than ||, so the 10-second cap bounds only the initState wait. While
        // interstitialState or secondBannerLoadState is 1, the loop keeps waiting.
        long startTime = System.currentTimeMillis();
        // wait until no other ad is loading and the SDK is ready (or 10 seconds passed)
        for(; manager.interstitialState == 1 || manager.secondBannerLoadState == 1 || manager.initState < 2 && System.currentTimeMillis() - startTime < 10000L;) {
            ;
        }
        if(manager.bannerEnabled) {
            // The listener is attached only once per manager.
            if(!manager.bannerListenerSet) {
                if(manager.bannerView != null) {
                    manager.bannerListenerSet = true;
                    manager.bannerView.setAdListener(new BannerAdListener(manager));
                }
            }
        }
        manager.activity.runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                try {
                    // State 1 blocks a second request while one is in flight.
                    if(manager.bannerView != null && manager.bannerLoadState != 1) {
                        manager.bannerLoadState = 1;
                        AdRequest adRequest = new AdRequest.Builder().build();
                        manager.bannerView.loadAd(adRequest);
                        // A banner not meant to be visible is kept hidden after the request.
                        if(!manager.bannerVisible) {
                            AdManager.hideBanner(manager);
                        }
                    }
                } catch(Exception _ex) { }
                // The flag is cleared whether or not a request started, so callers can ask again.
                AdManager.bannerRequested = false;
            }
        });
    }
}
