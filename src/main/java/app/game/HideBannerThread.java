/*
 * Posts hideSecondaryBanner to the UI thread from a background thread, so the secondary banner's
 * view change and its display-time accounting run there.
 */
package app.game;

public final class HideBannerThread extends Thread {
    public final AdManager manager;

    public HideBannerThread(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public final void run() {
        super.run();
        manager.activity.runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                AdManager.hideSecondaryBanner(manager);
            }
        });
    }
}
