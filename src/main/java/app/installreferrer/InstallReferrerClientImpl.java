package app.installreferrer;

import android.content.Context;
import android.os.RemoteException;

/**
 * The client behind InstallReferrerClient: it hands on to the Play Install Referrer library, which asks the Play
 * Store's service and reports its answer with the same response codes.
 */
class InstallReferrerClientImpl extends InstallReferrerClient {

    private final com.android.installreferrer.api.InstallReferrerClient client;

    InstallReferrerClientImpl(Context context) {
        // startConnection must report OK before getInstallReferrer is called on this client.
        client = com.android.installreferrer.api.InstallReferrerClient.newBuilder(context).build();
    }

    @Override
    public void startConnection(InstallReferrerStateListener listener) {
        client.startConnection(new com.android.installreferrer.api.InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Response codes pass on unchanged, so both APIs must use the same values.
                listener.onInstallReferrerSetupFinished(responseCode);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                listener.onInstallReferrerServiceDisconnected();
            }
        });
    }

    @Override
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        android.os.Bundle details = new android.os.Bundle();
        // Only the referrer string is copied, under install_referrer; the library's timestamps are
        // not passed on.
        details.putString("install_referrer", client.getInstallReferrer().getInstallReferrer());
        return new ReferrerDetails(details);
    }
}
