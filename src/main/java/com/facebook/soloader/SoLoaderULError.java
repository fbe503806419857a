/*
 * An UnsatisfiedLinkError that also keeps the name of the library that failed to load.
 */
package com.facebook.soloader;

public class SoLoaderULError extends UnsatisfiedLinkError {
    public final String soName;

    public SoLoaderULError(String libraryName, String message) {
        super(message);
        this.soName = libraryName;
    }
}
