/* Stand-in for the Google User Messaging Platform SDK, which is not served here: only the members the game calls. */
package com.google.android.ump;

public final class ConsentRequestParameters {
    public static final class Builder {
        /**
         * Drops the flag; the SDK sends it.
         */
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
