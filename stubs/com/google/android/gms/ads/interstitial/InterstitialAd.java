/* Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the game calls. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** Every load succeeds; a shown ad stays on screen for SHOW_MS, then is dismissed. */
public final class InterstitialAd {
    public static final long SHOW_MS = 5000L;
    private FullScreenContentCallback callback;

    /**
     * Ignores the ad unit and request and never reports failure, unlike the SDK, whose loads can
     * fail.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onAdShowedFullScreenContent());
        main.postDelayed(() -> callback.onAdDismissedFullScreenContent(), SHOW_MS);
    }
}
