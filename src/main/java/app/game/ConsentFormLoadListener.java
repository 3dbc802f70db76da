/*
 * Stores each loaded consent form on the manager and shows it only while the consent status is
 * REQUIRED. On dismissal it loads a fresh form with a new listener of this same class. The form
 * therefore reappears until the status is no longer REQUIRED, and the status check then ends the
 * loop.
 */
package app.game;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final AdManager manager;

    public ConsentFormLoadListener(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        manager.consentForm = consentForm;
        if(manager.consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            consentForm.show(manager.activity, new ConsentForm.OnConsentFormDismissedListener() {

                @Override
                public final void onConsentFormDismissed(FormError formError) {
                    // If activity is null by the time the form is dismissed, no reload happens;
                    // exceptions from the reload are ignored.
                    if(manager.activity != null) {
                        try {
                            UserMessagingPlatform.loadConsentForm(manager.activity, new ConsentFormLoadListener(manager), new ConsentFormFailureListener(manager));
                        } catch(Exception ex) {}
                    }
                }
            });
        }
    }
}
