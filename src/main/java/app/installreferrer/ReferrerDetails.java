package app.installreferrer;

import android.os.Bundle;

/**
 * Contains the install referrer parameters.
 */
public class ReferrerDetails {

    private final Bundle extras;

    /**
     * The bundle is kept as given, so later changes to it show through the getters.
     */
    public ReferrerDetails(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Returns the referrer string the app was installed by, or null if it is missing.
     */
    public String getInstallReferrer() {
        // This throws a NullPointerException if the instance was built with a null bundle.
        return extras.getString("install_referrer");
    }
}
