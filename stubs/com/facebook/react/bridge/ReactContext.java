// Stand-in for React Native's ReactContext: a real Android Context for the native modules. No
// JavaScript engine runs here, so every call made on a JavaScript module is recorded in jsCalls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    /** Each entry is the method name followed by its arguments, e.g. {"emit", "pitch", map}. */
    public final List<Object[]> jsCalls;
    public volatile boolean active = true;
    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        this(base, new CopyOnWriteArrayList<>());
    }

    protected ReactContext(Context base, List<Object[]> jsCalls) {
        super(base);
        this.jsCalls = jsCalls;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> moduleInterface) {
        return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
                    }
                    Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                    call[0] = method.getName();
                    if (args != null) System.arraycopy(args, 0, call, 1, args.length);
                    jsCalls.add(call);
                    return null;
                });
    }

    /** The data of every "emit" of eventName, in the order they were sent. */
    public List<Object> emitted(String eventName) {
        List<Object> out = new ArrayList<>();
        for (Object[] call : jsCalls) {
            if ("emit".equals(call[0]) && eventName.equals(call[1])) out.add(call[2]);
        }
        return out;
    }

    public String describeJsCalls() {
        StringBuilder sb = new StringBuilder();
        for (Object[] call : jsCalls) sb.append(Arrays.toString(call)).append('\n');
        return sb.toString();
    }

    public boolean hasActiveReactInstance() {
        return active;
    }

    public boolean hasActiveCatalystInstance() {
        return active;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }
}
