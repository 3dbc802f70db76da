/*
 * Handles the dialog's negative button by setting the game state to 2, the same state
 * InterstitialCallback sets when play resumes.
 */
package app.game;

import android.content.DialogInterface;

public final class DialogNegativeListener implements DialogInterface.OnClickListener {
    public final GameRenderer game;

    public DialogNegativeListener(GameRenderer gameview) {
        this.game = gameview;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        game.setState(2);
    }
}
