package app.game;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdMediumListener extends AdListener {
    public final AdManager host;

    public AdMediumListener(AdManager owner) {
        this.host = owner;
    }

    /**
     * secondBannerLoadState 2 marks the medium banner as loaded. It is shown only if it is
     * currently meant to be visible.
     */
    @Override
    public final void onAdLoaded() {
        this.host.secondBannerLoadState = 2;
        Log.d("GameAds", "admob medium loaded");
        if (this.host.secondBannerVisible) {
            AdManager.showSecondaryBanner(this.host);
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        Log.d("GameAds", "admob medium:" + adError.toString());
        this.host.secondBannerLoadState = 3;
    }
}
