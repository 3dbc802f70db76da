/*
 * Ignores failures to update consent information; only ConsentSuccessListener goes on to load a
 * consent form.
 */
package app.game;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final AdManager manager;

    public ConsentFailureListener(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
    }
}
