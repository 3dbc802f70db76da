/*
 * Banner load listener that sets bannerLoadState to 3 on failure and 2 on success for the loaders
 * polling it. On success it reapplies the wanted visibility and recomputes bannerHeight.
 */
package app.game;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class BannerAdListener extends AdListener {
    public final AdManager manager;

    public BannerAdListener(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("GameAds", "admob banner:" + loadAdError.toString());
        manager.bannerLoadState = 3;
    }

    @Override
    public final void onAdLoaded() {
        manager.bannerLoadState = 2;
        Log.d("GameAds", "admob banner loaded");
        if(manager.bannerVisible) {
            manager.bannerView.setVisibility(View.VISIBLE);
            manager.bannerHeight = manager.getAdSize().getHeightInPixels(manager.activity);
        }
    }
}
