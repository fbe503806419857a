package support;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import logging.ReferrerLog;
import referral.DeferredReferrer;
import referrer.ReferrerServiceClient;

/**
 * Hands the bound referrer service to the client and reports the setup as done (code 0).
 */
public final class ReferrerServiceConnection implements ServiceConnection {
    public final ReferrerServiceClient client;
    public final DeferredReferrer listener;

    public ReferrerServiceConnection(ReferrerServiceClient client, DeferredReferrer listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        ReferrerLog.verbose("Install Referrer service connected.");
        client.service = IGetInstallReferrerService.asInterface(binder);
        client.state = 2;
        listener.onSetupFinished(0);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ReferrerLog.warn("Install Referrer service disconnected.");
        // State 2 without a service already reads as not connected, and a closed client stays closed.
        client.service = null;
    }
}
