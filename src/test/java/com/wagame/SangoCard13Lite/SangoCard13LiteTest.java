/*
 * Runs the whole game activity under Robolectric with the stubbed ads and consent SDKs, and checks
 * how it reacts to handler messages, keys, dialog buttons and the ad threads. launch resets
 * AdManager's static flags, builds the activity and waits until the interstitial, both banners and
 * the consent form have loaded, and every test starts from there. Background threads do the ad
 * work, while waitFor keeps idling the paused main looper, where callbacks such as the stub
 * AdView's onAdLoaded are posted. Tests therefore poll AdManager's fields instead of asserting
 * right after starting a thread.
 */
package com.wagame.SangoCard13Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.game.AdLoadThread;
import app.game.AdManager;
import app.game.AdRefreshThread;
import app.game.AdSetupThread;
import app.game.GameRenderer;
import app.game.HideBannerThread;
import app.game.InterstitialCallback;
import app.game.ShowInterstitialThread;
import platform.DisplaySettings;

@RunWith(RobolectricTestRunner.class)
public class SangoCard13LiteTest {
    private SangoCard13Lite activity;
    private AdManager ads;

    /** Runs the main looper until the condition holds, while the ad threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5L);
        }
        fail("timed out");
    }

    /** Starts the game and waits until its ads and consent form have loaded. */
    public static SangoCard13Lite launch() throws InterruptedException {
        // These flags are static and outlive an activity, so they are cleared before each launch;
        // otherwise a value left by an earlier test would carry into this one.
        AdManager.interstitialLoading = false;
        AdManager.secondBannerRequested = false;
        AdManager.interstitialShowing = false;
        SangoCard13Lite activity = Robolectric.buildActivity(SangoCard13Lite.class).setup().get();
        AdManager ads = activity.ads;
        // In these state fields, 1 means a load in flight, 2 loaded and 3 failed, as the tests
        // below use them.
        waitFor(() -> ads.interstitialState == 2 && ads.bannerLoadState == 2 && ads.secondBannerLoadState == 2 && ads.consentForm != null);
        return activity;
    }

    @Before
    public void start() throws InterruptedException {
        activity = launch();
        ads = activity.ads;
    }

    /**
     * Sends an empty message to the game's handler and idles once, so that it is handled before
     * the next assert. The codes used here are 1 for the quit dialog, 6 and 7 to show and hide the
     * banner, 8 and 11 to open and close the loading dialog, and 10 and 99 to load a new
     * interstitial.
     */
    private void send(int what) {
        activity.game.handler.sendEmptyMessage(what);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsTheGameWithItsAdsLoadedAndHidden() {
        assertTrue(activity.game.isShown());
        assertEquals(2, ads.initState);
        assertNotNull(ads.interstitialAd);
        assertEquals(View.GONE, ads.bannerView.getVisibility());
        assertEquals(View.GONE, ads.secondBannerView.getVisibility());
        int frames = DisplaySettings.frameCounter;
        // idleFor moves the looper clock by ten frame periods, so the frame loop must run at least
        // ten times, and DisplaySettings.frameCounter counts along with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10 * GameRenderer.FRAME_MS));
        assertTrue(activity.game.frameTick >= 10);
        assertTrue(DisplaySettings.frameCounter >= frames + 10);
    }

    @Test
    public void consentFormIsShownOnceWhileRequired() throws InterruptedException {
        ConsentForm first = ads.consentForm;
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Consent", shadowOf(form).getTitle());
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, ads.consentInfo.getConsentStatus());
        // Accepting loads a fresh consent form, but no new dialog appears: the latest alert dialog
        // is still the one just dismissed.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ads.consentForm != first);
        assertFalse(form.isShowing());
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backAsksToQuitAndYesQuits() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\u96e2\u958b\u904a\u6232", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes stops the sound player, sets game state 3 and finishes the activity.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(GameRenderer.soundPlayer).getState());
        assertEquals(3, activity.game.state);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAndCancelResumePlay() {
        // State 0 is set first, so that the change back to 2 on No, and later on a cancel, can be
        // seen.
        activity.game.setState(0);
        send(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.game.state);

        activity.game.setState(0);
        send(1);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.game.state);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loadingDialogShowsAndCloses() {
        send(8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Loading...", shadowOf((ProgressDialog) dialog).getMessage());
        send(11);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerShowsWithAdaptiveHeightAndHides() throws InterruptedException {
        send(6);
        waitFor(() -> ads.bannerView.getVisibility() == View.VISIBLE);
        // The banner height follows the adaptive size for the screen width in dp; with the stub
        // AdSize that is the width over 6, kept within 50 to 90 dp, then turned back into pixels
        // by density.
        int widthDp = (int) (ads.screenWidth / activity.getResources().getDisplayMetrics().density);
        assertEquals(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp).getHeightInPixels(activity), ads.bannerHeight);
        send(7);
        waitFor(() -> ads.bannerView.getVisibility() == View.GONE);
        assertFalse(ads.bannerVisible);
    }

    @Test
    public void interstitialLoadsShowsAndResumesPlay() throws InterruptedException {
        // Messages 10 and 99 each replace the interstitial with a newly loaded one.
        for (int message : new int[] {10, 99}) {
            InterstitialAd old = ads.interstitialAd;
            send(message);
            waitFor(() -> ads.interstitialAd != old && ads.interstitialState == 2);
        }
        // frameTick is set nonzero so that its reset to 0 on dismissal can be seen.
        activity.game.frameTick = 50;
        new ShowInterstitialThread(ads).start();
        waitFor(() -> AdManager.interstitialShowing);
        // While the ad shows, play is paused in state 0 and the shown ad is dropped from
        // interstitialAd.
        assertEquals(0, activity.game.state);
        assertNull(ads.interstitialAd);
        // Stop the frame loop, so that only the dismissal changes frameTick.
        activity.game.removeCallbacks(activity.game);
        // Advancing the looper by InterstitialAd.SHOW_MS is enough for the ad to be dismissed:
        // showing ends, state returns to 2, frameTick goes to 0, and a new ad is then loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InterstitialAd.SHOW_MS));
        assertFalse(AdManager.interstitialShowing);
        assertEquals(2, activity.game.state);
        assertEquals(0, activity.game.frameTick);
        waitFor(() -> ads.interstitialAd != null);
    }

    @Test
    public void anInterstitialThatFailsToShowResumesPlay() {
        activity.game.setState(0);
        // A failed show resumes play in state 2 and marks the interstitial with state 3, the
        // failed value.
        new InterstitialCallback(ads).onAdFailedToShowFullScreenContent(new AdError());
        assertEquals(2, activity.game.state);
        assertEquals(3, ads.interstitialState);
    }

    @Test
    public void showingWithNoInterstitialLoadsOne() throws InterruptedException {
        // With no ad loaded, ShowInterstitialThread starts a load instead of showing one, and play
        // stays in state 2.
        ads.interstitialAd = null;
        new ShowInterstitialThread(ads).start();
        waitFor(() -> ads.interstitialAd != null);
        assertEquals(2, activity.game.state);
        assertFalse(AdManager.interstitialShowing);
    }

    @Test
    public void mediumBannerTakesTheBannersPlace() throws InterruptedException {
        send(6);
        waitFor(() -> ads.bannerView.getVisibility() == View.VISIBLE);
        // AdRefreshThread shows the second, medium banner in place of the first, and AdSetupThread
        // swaps them back.
        new AdRefreshThread(ads).start();
        waitFor(() -> ads.secondBannerView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ads.bannerView.getVisibility());
        new AdSetupThread(ads).start();
        waitFor(() -> ads.bannerView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ads.secondBannerView.getVisibility());

        // After a failed banner, AdSetupThread leaves it hidden.
        ads.bannerLoadState = 3;
        new AdRefreshThread(ads).start();
        waitFor(() -> ads.secondBannerView.getVisibility() == View.VISIBLE);
        new AdSetupThread(ads).start();
        waitFor(() -> !ads.secondBannerVisible);
        assertEquals(View.GONE, ads.bannerView.getVisibility());
    }

    @Test
    public void mediumBannerLoadsAgainAfterThreeSecondsShown() throws InterruptedException {
        new AdRefreshThread(ads).start();
        waitFor(() -> ads.secondBannerVisible);
        // A hide before three seconds have passed requests no new load.
        new HideBannerThread(ads).start();
        waitFor(() -> !ads.secondBannerVisible);
        assertEquals(View.GONE, ads.secondBannerView.getVisibility());
        assertFalse(AdManager.secondBannerRequested);

        new AdRefreshThread(ads).start();
        waitFor(() -> ads.secondBannerVisible);
        // Moving lastShownMs back by 3001 ms makes the medium banner count as shown for over three
        // seconds, so the next hide requests a fresh load and resets elapsedMs.
        ads.lastShownMs -= 3001L;
        // AdLoadThread waits while a banner load is in flight.
        ads.bannerLoadState = 1;
        new HideBannerThread(ads).start();
        waitFor(() -> !ads.secondBannerVisible);
        assertTrue(AdManager.secondBannerRequested);
        assertEquals(0L, ads.elapsedMs);
        // Clearing secondBannerLoadState and marking the banner loaded lets the waiting load go
        // ahead; it ends with state 2 and secondBannerRequested cleared.
        ads.secondBannerLoadState = 0;
        ads.bannerLoadState = 2;
        waitFor(() -> ads.secondBannerLoadState == 2 && !AdManager.secondBannerRequested);
    }
}
