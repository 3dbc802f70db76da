/*
 * Shows the loaded interstitial on the UI thread and sets the game state to 0 first;
 * InterstitialCallback later sets it back to 2. With no ad loaded, it starts a load instead and
 * clears interstitialShowing.
 */
package app.game;

public final class ShowInterstitialThread extends Thread {
    public final AdManager manager;

    public ShowInterstitialThread(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public final void run() {
        super.run();
        manager.activity.runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                if(manager.interstitialAd != null) {
                    if(manager.game != null) {
                        manager.game.setState(0);
                    }
                    manager.interstitialAd.show(manager.activity);
                } else {
                    manager.loadInterstitial();
                    AdManager.interstitialShowing = false;
                }
            }
        });
    }
}
