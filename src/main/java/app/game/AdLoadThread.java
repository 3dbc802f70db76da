/*
 * Waits on a background thread until neither the interstitial nor the main banner has state 1, and
 * until initialization has reached state 2 or ten seconds have passed. It then attaches the
 * medium-banner listener once and posts a load of the second banner to the UI thread. The posted
 * task also zeroes shownCount and elapsedMs, and keeps the banner GONE unless secondBannerVisible
 * is set. It clears the static secondBannerRequested flag whether the load runs or throws.
 */
package app.game;

import android.view.View;

import com.google.android.gms.ads.AdRequest;

public final class AdLoadThread extends Thread {
    public final AdManager host;

    public AdLoadThread(AdManager owner) {
        this.host = owner;
    }

    @Override
    public final void run() {
        super.run();
        long startedAt = System.currentTimeMillis();
        // Spins without sleeping: each continue re-enters the loop, and the single break is
        // reached only once all three conditions allow it.
        do {
            if (this.host.interstitialState == 1) continue;
            if (this.host.bannerLoadState == 1) continue;
            // Example: if initState stays at 1, the wait ends once 10000 ms have elapsed since
            // startedAt, so the load goes ahead while initState is still below 2.
            if (this.host.initState < 2) {
                long elapsed = System.currentTimeMillis();
                if (elapsed - startedAt < 10000L) continue;
            }
            break;
        } while (true);
        // secondBannerListenerSet keeps the listener from being attached twice.
        if (!this.host.secondBannerListenerSet && this.host.secondBannerView != null) {
            this.host.secondBannerListenerSet = true;
            this.host.secondBannerView.setAdListener(new AdMediumListener(this.host));
        }
        this.host.activity.runOnUiThread(new Runnable(){

            @Override
            public final void run() {
                try {
                    // secondBannerLoadState 1 means a load is already in flight, so no second
                    // request is issued.
                    // View calls have to run on the UI thread.
                    if (AdLoadThread.this.host.secondBannerView != null && AdLoadThread.this.host.secondBannerLoadState != 1) {
                        AdLoadThread.this.host.secondBannerLoadState = 1;
                        AdRequest adRequest = new AdRequest.Builder().build();
                        AdLoadThread.this.host.secondBannerView.loadAd(adRequest);
                        AdLoadThread.this.host.shownCount = 0;
                        AdLoadThread.this.host.elapsedMs = 0L;
                        if (!AdLoadThread.this.host.secondBannerVisible) {
                            AdLoadThread.this.host.secondBannerView.setVisibility(View.GONE);
                        }
                    }
                    AdManager.secondBannerRequested = false;
                }
                catch (Exception exception) {
                    AdManager.secondBannerRequested = false;
                }
            }
        });
    }

}
