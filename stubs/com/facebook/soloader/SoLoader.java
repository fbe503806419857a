// Stand-in for Meta's SoLoader. No native code exists here: it records what it was asked to do.
package com.facebook.soloader;

import android.content.Context;

import com.facebook.react.soloader.OpenSourceMergedSoMapping;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoLoader {
    /** True once init has run. */
    public static boolean initialized;
    /** The mapping of merged native libraries, set by the app before init. */
    public static OpenSourceMergedSoMapping externalSoMapping;
    public static int initFlags;
    public static final List<String> loadedLibraries = new CopyOnWriteArrayList<>();

    public static synchronized void init(Context context, int flags) throws IOException {
        if (context == null) throw new IOException("SoLoader.init needs a context");
        initFlags = flags;
        initialized = true;
    }

    public static boolean loadLibrary(String shortName) {
        if (!initialized) throw new IllegalStateException("SoLoader.init() not yet called");
        loadedLibraries.add(shortName);
        return true;
    }
}
