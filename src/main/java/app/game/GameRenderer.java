/*
 * Runs the frame loop on the view's own message queue. The constructor posts the first run, and
 * each run counts a frame while state is 2, invalidates the view and reposts itself after
 * FRAME_MS. onDraw stretches the screen Canvas's bitmap over the view, so the view and the drawing
 * parts share only that bitmap. The static context and soundPlayer are replaced by each new
 * instance.
 */
package app.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;

import platform.Canvas;
import platform.DisplaySettings;

/**
 * The game's view. It shows the screen bitmap that platform.Canvas draws into, scaled to the
 * view, and runs the frame loop. States: 0 while an interstitial shows, 2 playing, 3 quitting.
 */
public final class GameRenderer extends View implements Runnable {
    /**
     * 33 ms between runs gives roughly 30 frames a second; the time a run takes adds to the gap.
     */
    public static final long FRAME_MS = 33L;
    public static Context context;
    public static MediaPlayer soundPlayer;
    public final Activity activity;
    public final AdManager ads;
    public final Canvas screen;
    public final MessageHandler handler;
    public ProgressDialog progressDialog;
    public int state;
    public int frameTick;
    private final Rect bounds = new Rect();

    public GameRenderer(Activity activity, AdManager ads, Canvas screen) {
        super(activity);
        context = activity;
        soundPlayer = new MediaPlayer();
        this.activity = activity;
        this.ads = ads;
        this.screen = screen;
        handler = new MessageHandler(this);
        state = 2;
        post(this);
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * One frame: counts it while playing, redraws, and schedules the next.
     */
    @Override
    public void run() {
        // Only the playing state advances both counters; other states still redraw, so the last
        // picture stays on screen.
        if (state == 2) {
            frameTick++;
            DisplaySettings.frameCounter++;
        }
        invalidate();
        postDelayed(this, FRAME_MS);
    }

    @Override
    protected void onDraw(android.graphics.Canvas graphics) {
        // The null source takes the whole bitmap, so the fixed-size screen is stretched to the
        // view without keeping its aspect ratio.
        bounds.set(0, 0, getWidth(), getHeight());
        graphics.drawBitmap(screen.bitmap, null, bounds, null);
    }
}
