// Stand-in for React Native's OpenSourceMergedSoMapping: the one mapping instance the app hands to
// SoLoader before its init.
package com.facebook.react.soloader;

public final class OpenSourceMergedSoMapping {
    public static final OpenSourceMergedSoMapping INSTANCE = new OpenSourceMergedSoMapping();

    private OpenSourceMergedSoMapping() {
    }
}
