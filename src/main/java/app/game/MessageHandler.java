/*
 * Runs UI work that the game requests by message code, on the handler's thread. Code 1 shows a
 * two-button dialog wired to QuitConfirmListener, DialogNegativeListener and DialogCancelListener.
 * Codes 6 and 7 show and hide the primary banner. Code 8 opens an indeterminate progress dialog,
 * and code 11 dismisses the one that 8 opened, so 11 must come after an 8. Codes 10 and 99 load an
 * interstitial, and other codes do nothing.
 */
package app.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

public final class MessageHandler extends Handler {
    public final GameRenderer renderer;

    public MessageHandler(GameRenderer gameview) {
        this.renderer = gameview;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            default: 
                break;

            case 1:
                new AlertDialog.Builder(GameRenderer.context).setTitle("\u96e2\u958b\u904a\u6232")
                        .setMessage("\u662f\u5426\u78ba\u5b9a\u96e2\u958b\u904a\u6232 ?")
                        .setPositiveButton("\u662f", new QuitConfirmListener(renderer))
                        .setNegativeButton("\u5426", new DialogNegativeListener(renderer))
                        .setOnCancelListener(new DialogCancelListener(renderer)).show();
                message.what = 10;
                break;

            case 8:
                renderer.progressDialog = ProgressDialog.show(renderer.activity, "", "Loading...", true);
                new EmptyThread().start();
                break;

            case 6:
                renderer.ads.showBannerAsync();
                break;

            case 7:
                renderer.ads.hideBannerAsync();
                break;

            case 99:
            case 10:
                renderer.ads.loadInterstitial();
                break;

            case 11:
                renderer.progressDialog.dismiss();
                break;
        }
        super.handleMessage(message);
    }
}
