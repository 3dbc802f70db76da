/*
 * Posts one task to the UI thread that shows the secondary banner and then hides the main banner;
 * an exception from either call is swallowed, so if showing throws, hiding is skipped.
 */
package app.game;

public final class AdRefreshThread extends Thread {
    public final AdManager host;

    public AdRefreshThread(AdManager owner) {
        this.host = owner;
    }

    @Override
    public final void run() {
        super.run();
        this.host.activity.runOnUiThread(new Runnable(){

            @Override
            public final void run() {
                try {
                    AdManager.showSecondaryBanner(AdRefreshThread.this.host);
                    AdManager.hideBanner(AdRefreshThread.this.host);
                    return;
                }
                catch (Exception exception) {}
            }
        });
    }

}
