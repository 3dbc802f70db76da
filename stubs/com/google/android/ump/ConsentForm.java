/* Stand-in for the Google User Messaging Platform SDK, which is not served here: only the members the game calls. */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

/** Shows a plain dialog; showing it gives consent, and closing it tells the listener. */
public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        // Stores OBTAINED up front, unlike the real form, where the user's choice decides.
        ConsentInformation.preferences(activity).edit().putInt("status", ConsentInformation.ConsentStatus.OBTAINED).apply();
        new AlertDialog.Builder(activity).setTitle("Consent")
                .setMessage("This game shows ads.")
                .setPositiveButton("OK", null)
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null)).show();
    }
}
