/* Stand-in for the Google User Messaging Platform SDK, which is not served here: only the members the game calls. */
package com.google.android.ump;

public final class FormError {
}
