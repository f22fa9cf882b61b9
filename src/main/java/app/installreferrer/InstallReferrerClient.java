package app.installreferrer;

import android.content.Context;
import android.os.RemoteException;

/**
 * Util class for fetching the install referrer data.
 */
public abstract class InstallReferrerClient {

    /**
     * Fluent APIS for constructing {@link InstallReferrerClient}.
     */
    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The null check runs here rather than in the constructor, so a builder made from a null
         * context only fails when build is called.
         */
        public InstallReferrerClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            // Callers only ever see the abstract type, which keeps the implementation class out of
            // the public surface.
            return new InstallReferrerClientImpl(context);
        }
    }

    /**
     * This is the only way to get a Builder, since its constructor is private.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Starts a connection for fetching the install referrer data.
     * @param listener A listener for handling the service status.
     */
    public abstract void startConnection(InstallReferrerStateListener listener);

    /**
     * Fetches the install referrer data.
     * @return A {@link ReferrerDetails} object that holds the referrer data.
     */
    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;
}
