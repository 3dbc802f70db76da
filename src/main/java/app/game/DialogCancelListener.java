/*
 * When the dialog is cancelled instead of answered, sets the game state to 2, just as
 * DialogNegativeListener does.
 */
package app.game;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final GameRenderer game;

    public DialogCancelListener(GameRenderer gameview) {
        this.game = gameview;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        game.setState(2);
    }
}
