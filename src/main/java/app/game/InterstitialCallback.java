/*
 * Reacts to the interstitial's full-screen events and keeps the static interstitialShowing flag,
 * the game state and the ad reference in step. When the ad shows, the flag goes up and the ad is
 * dropped, because a shown interstitial cannot be reused. On dismissal the flag drops, the game
 * returns to state 2 with frameTick reset, and loadInterstitial fetches the next ad.
 */
package app.game;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialCallback extends FullScreenContentCallback {
    public final AdManager manager;

    public InterstitialCallback(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        AdManager.interstitialShowing = false;
        Log.d("GameAds", "The ad was dismissed.");
        if(manager.game != null) {
            manager.game.setState(2);
            manager.game.frameTick = 0;
        }
        manager.loadInterstitial();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("GameAds", "The ad failed to show.");
        // The game resumes, as on dismissal. State 3 marks the failure. The null ad makes the next
        // show attempt start a load instead.
        if(manager.game != null) {
            manager.game.setState(2);
        }
        manager.interstitialAd = null;
        manager.interstitialState = 3;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AdManager.interstitialShowing = true;
        manager.interstitialAd = null;
        Log.d("GameAds", "The ad was shown.");
    }
}
