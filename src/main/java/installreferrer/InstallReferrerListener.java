package installreferrer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/** Answers the referrer client's state callbacks for one helper. */
public final class InstallReferrerListener implements InvocationHandler {
    /** The client's response code for a connection that is ready. */
    private static final int OK = 0;

    public final InstallReferrerHelper helper;

    public InstallReferrerListener(InstallReferrerHelper helper) {
        this.helper = helper;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        // Only a finished setup with OK carries a referrer; a disconnect needs nothing.
        if (!method.getName().equals("onInstallReferrerSetupFinished") || !Integer.valueOf(OK).equals(args[0])) {
            return null;
        }
        Object client = helper.client;
        try {
            Object details = client.getClass().getMethod("getInstallReferrer").invoke(client);
            helper.referrer = (String) details.getClass().getMethod("getInstallReferrer").invoke(details);
            client.getClass().getMethod("endConnection").invoke(client);
        } catch (Exception e) {
            System.err.println("RNInstallReferrerClient exception. getInstallReferrer will be unavailable: " + e.getMessage());
        }
        return null;
    }
}
