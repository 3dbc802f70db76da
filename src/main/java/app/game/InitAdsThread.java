/*
 * Starts the Mobile Ads SDK and the consent flow from a background thread. Initialization
 * completes asynchronously: its listener sets initState to 2, which ends the wait loops in the ad
 * loaders. The consent request runs on the UI thread and continues into ConsentSuccessListener on
 * success. Only an exception thrown directly by initialize or runOnUiThread reaches the outer
 * catch, which sets initState to 3. Failures inside the posted runnable are caught there and leave
 * initState unchanged.
 */
package app.game;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public final class InitAdsThread extends Thread {
    public final AdManager manager;

    public InitAdsThread(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public final void run() {
        super.run();
        try {
            MobileAds.initialize(manager.activity, new OnInitializationCompleteListener() {

                @Override
                public final void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.d("GameAds", "MobileAds Init.");
                    manager.initState = 2;
                }
            });
            manager.activity.runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    try {
                        // Requests are not tagged as being under the age of consent.
                        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
                        manager.consentInfo = UserMessagingPlatform.getConsentInformation(manager.activity);
                        manager.consentInfo.requestConsentInfoUpdate(manager.activity, consentRequestParameters, new ConsentSuccessListener(manager), new ConsentFailureListener(manager));
                    } catch(Exception ex) {
                    }
                }
            });
        } catch(Exception _ex) {
            Log.d("GameAds", "MobileAds Init Error: 3");
            manager.initState = 3;
            manager.initialized = false;
        }
    }
}
