package app.installreferrer;

/**
 * Listener interface for the install referrer service.
 */
public interface InstallReferrerStateListener {

    /**
     * Called to notify that setup is complete.
     * @param responseCode The response code of the setup.
     */
    void onInstallReferrerSetupFinished(int responseCode);

    /**
     * Called to notify that the connection to the install referrer service
     * has been lost.
     */
    void onInstallReferrerServiceDisconnected();
}
