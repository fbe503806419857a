package referrer;

import android.content.Context;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import support.ReferrerServiceConnection;

/**
 * One connection to the Play Store's install-referrer service. States: 0 disconnected,
 * 1 connecting, 2 connected, 3 closed.
 */
public final class ReferrerServiceClient {
    public final Context context;
    public int state = 0;
    public IGetInstallReferrerService service;
    public ReferrerServiceConnection serviceConnection;

    public ReferrerServiceClient(Context context) {
        this.context = context;
    }

    /** A closed client is not reused; the module makes a new one per call. */
    public void endConnection() {
        state = 3;
        ReferrerServiceConnection connection = serviceConnection;
        serviceConnection = null;
        service = null;
        if (connection != null) {
            context.unbindService(connection);
        }
    }
}
