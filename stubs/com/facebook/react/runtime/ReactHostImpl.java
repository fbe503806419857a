// Stand-in for React Native's ReactHostImpl: the app's React host. No JavaScript engine runs, so
// the host builds the native modules and view managers from the app's packages and lets the host
// side call their @ReactMethods the way the bridge would.
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.SimpleViewManager;

import android.util.Log;

import tasks.Task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import com.facebook.react.ReactPackage;

public class ReactHostImpl {
    public final ReactApplicationContext reactContext;
    public final Map<String, ReactContextBaseJavaModule> modules = new LinkedHashMap<>();
    public final Map<String, SimpleViewManager<?>> viewManagers = new LinkedHashMap<>();
    /** The reload in progress, if any; a destroy waits for it. */
    public volatile Task mReloadTask;
    /** Background executor the host's continuations run on (daemon, so it never holds the VM). */
    public final Executor mBGExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ReactHost-bg");
        thread.setDaemon(true);
        return thread;
    });

    public ReactHostImpl(Context context, List<ReactPackage> packages) {
        reactContext = new ReactApplicationContext(context);
        for (ReactPackage reactPackage : packages) {
            for (Object module : reactPackage.createNativeModules(reactContext)) {
                modules.put(((ReactContextBaseJavaModule) module).getName(), (ReactContextBaseJavaModule) module);
            }
            for (Object manager : reactPackage.createViewManagers(reactContext)) {
                viewManagers.put(((SimpleViewManager<?>) manager).getName(), (SimpleViewManager<?>) manager);
            }
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    public void onHostResume(Activity activity) {
        reactContext.onHostResume(activity);
    }

    /**
     * Calls a module's @ReactMethod as JavaScript would: numbers arrive as any Number and are
     * converted to the parameter's type.
     */
    public Object invoke(String moduleName, String methodName, Object... args) throws Exception {
        ReactContextBaseJavaModule module = modules.get(moduleName);
        if (module == null) throw new IllegalArgumentException("No native module " + moduleName);
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)
                    || method.getParameterCount() != args.length) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] converted = new Object[args.length];
            for (int i = 0; i < args.length; i++) converted[i] = convert(args[i], types[i]);
            method.setAccessible(true);
            try {
                return method.invoke(module, converted);
            } catch (InvocationTargetException e) {
                throw (Exception) e.getCause();
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName + "/" + args.length);
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) return value;
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) return number.intValue();
        if (type == float.class || type == Float.class) return number.floatValue();
        if (type == long.class || type == Long.class) return number.longValue();
        return number.doubleValue();
    }

    /** Logs a step of the host's lifecycle. */
    public void log(String method, String message) {
        Log.d("ReactHost", method + ": " + message);
    }

    /** Destroys the host: its React context is no longer active. Returns the finished destroy. */
    public Task getOrCreateDestroyTask(String reason, Exception ex) {
        log("destroy()", ex == null ? reason : reason + " (" + ex + ")");
        reactContext.active = false;
        Task destroyed = new Task();
        destroyed.complete(null);
        return destroyed;
    }

    /** Handles a failure of the host by destroying it with that exception. */
    public void handleHostException(Exception ex) {
        getOrCreateDestroyTask("Handling host exception", ex);
    }
}
