/*
 * Posts one task to the UI thread that hides the secondary banner and then shows the main banner,
 * except when bannerLoadState is 3 or higher, where only the hide runs.
 */
package app.game;

public final class AdSetupThread extends Thread {
    public final AdManager host;

    public AdSetupThread(AdManager owner) {
        this.host = owner;
    }

    @Override
    public final void run() {
        super.run();
        this.host.activity.runOnUiThread(new Runnable(){

            @Override
            public final void run() {
                AdManager.hideSecondaryBanner(AdSetupThread.this.host);
                if (AdSetupThread.this.host.bannerLoadState >= 3) {
                    return;
                }
                AdManager.showBanner(AdSetupThread.this.host);
            }
        });
    }

}
