/*
 * Wires the game together in onCreate. One 480 by 320 Canvas is handed to the sprite, board, text
 * and effect parts through their static fields. The GameRenderer view is then created with the
 * AdManager and laid out under a bottom banner and a centred medium banner. The ad threads start
 * only after setContentView, once every view exists. The back key goes to the game's handler
 * instead of closing the activity.
 */
package com.wagame.SangoCard13Lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import app.game.AdLoadThread;
import app.game.AdManager;
import app.game.BannerLoadThread;
import app.game.BoardRenderer;
import app.game.EffectPlayer;
import app.game.GameActivity;
import app.game.GameRenderer;
import app.game.InitAdsThread;
import app.game.SpriteCache;
import app.game.TextSprite;
import platform.Canvas;
import platform.TouchInput;
import settings.ConfigStore;

/**
 * The launcher activity: sets up the drawing parts, the game view and its ads.
 */
public class SangoCard13Lite extends Activity {
    public AdManager ads;
    public GameRenderer game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because TouchInput.loadResource reads assets through this static field.
        GameActivity.activity = this;
        // The game draws on a 480 by 320 screen, which the game view scales to fit.
        Canvas.screenWidth = 480;
        Canvas.screenHeight = 320;
        Canvas screen = new Canvas(Canvas.screenWidth, Canvas.screenHeight);
        // SpriteCache reads files through this TouchInput. A new ConfigStore has assetVariant 0,
        // so the pak1/ and image12.bin assets are used.
        SpriteCache.archive = new TouchInput();
        SpriteCache.config = new ConfigStore();
        // All four parts share the one screen Canvas, so everything they draw lands in the bitmap
        // that GameRenderer shows.
        SpriteCache.canvas = screen;
        BoardRenderer.spriteCanvas = screen;
        TextSprite.canvas = screen;
        EffectPlayer.painter = screen;

        ads = new AdManager();
        ads.activity = this;
        ads.adsEnabled = true;
        game = new GameRenderer(this, ads, screen);
        // The AdManager and the view refer to each other. The view is built first because its
        // constructor takes the AdManager.
        ads.game = game;
        // Banner sizes are in dp; multiplying by density gives the pixels RelativeLayout takes,
        // e.g. 300 by 250 at density 1.5 is 450 by 375.
        float density = getResources().getDisplayMetrics().density;
        ads.bannerView = new AdView(this);
        ads.bannerContainer = new RelativeLayout(this);
        ads.bannerContainer.addView(ads.bannerView, RelativeLayout.LayoutParams.MATCH_PARENT, Math.round(ads.bannerHeight * density));
        ads.secondBannerView = new AdView(this);
        // Starts GONE, so it takes no room and no touches until made visible.
        ads.secondBannerView.setVisibility(View.GONE);

        RelativeLayout layout = new RelativeLayout(this);
        // Added first, so it sits under both banners, which later children draw on top of.
        layout.addView(game, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(ads.bannerContainer, bottom);
        RelativeLayout.LayoutParams centre = new RelativeLayout.LayoutParams(Math.round(300 * density), Math.round(250 * density));
        centre.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(ads.secondBannerView, centre);
        setContentView(layout);

        new InitAdsThread(ads).start();
        new BannerLoadThread(ads).start();
        // The medium banner's first load; AdLoadThread loads it again after it has been shown.
        new AdLoadThread(ads).start();
        ads.loadInterstitial();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Message 1 asks whether to quit.
            game.handler.sendEmptyMessage(1);
            // Returning true consumes the key, so the default back handling does not finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
