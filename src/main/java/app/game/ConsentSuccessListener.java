/*
 * Runs after consent information updates successfully. It loads a consent form only when one is
 * available and activity is set, and passes the form to ConsentFormLoadListener, which decides
 * whether to show it. Exceptions from the load are ignored.
 */
package app.game;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final AdManager manager;

    public ConsentSuccessListener(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        if(manager.consentInfo.isConsentFormAvailable()) {
            if(manager.activity != null) {
                try {
                    UserMessagingPlatform.loadConsentForm(manager.activity, new ConsentFormLoadListener(manager), new ConsentFormFailureListener(manager));
                } catch(Exception _ex) {}
            }
        }
    }
}
