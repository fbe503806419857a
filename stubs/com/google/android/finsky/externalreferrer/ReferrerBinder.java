// Stand-in for the Binder of the Play Store's GetInstallReferrerService: answers the referrer
// request with the referrer string it was given.
package com.google.android.finsky.externalreferrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

public final class ReferrerBinder extends Binder implements IGetInstallReferrerService {
    public volatile String referrer;

    public ReferrerBinder(String referrer) {
        this.referrer = referrer;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public Bundle getInstallReferrer(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        return answer;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
