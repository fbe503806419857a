// Stand-in for the Play Store's install-referrer AIDL interface: one call, a request Bundle in and
// a Bundle holding "install_referrer" out.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGetInstallReferrerService extends IInterface {
    String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    Bundle getInstallReferrer(Bundle request) throws RemoteException;

    /** What a client does with the bound Binder; only an in-process service answers here. */
    static IGetInstallReferrerService asInterface(IBinder binder) {
        return (IGetInstallReferrerService) binder.queryLocalInterface(DESCRIPTOR);
    }
}
