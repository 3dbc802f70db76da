/* Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the game calls. */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
