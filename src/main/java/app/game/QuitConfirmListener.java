/*
 * Positive button of the dialog that MessageHandler shows for code 1: stops the shared sound
 * player, sets the game state to 3, then finishes the activity.
 */
package app.game;

import android.content.DialogInterface;

public final class QuitConfirmListener implements DialogInterface.OnClickListener {
    public final GameRenderer game;

    public QuitConfirmListener(GameRenderer gameview) {
        this.game = gameview;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        GameRenderer.soundPlayer.stop();
        game.setState(3);
        game.activity.finish();
    }
}
