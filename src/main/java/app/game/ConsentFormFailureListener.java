/*
 * Ignores failures to load a consent form, so a failed load ends the consent chain with no retry
 * and no form shown.
 */
package app.game;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFormFailureListener implements UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final AdManager manager;

    public ConsentFormFailureListener(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public final void onConsentFormLoadFailure(FormError formError) {
    }
}
