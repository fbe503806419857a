package com.facebook.soloader;

/**
 * Keeps the library name apart from the error message text.
 */
public class y_2 extends UnsatisfiedLinkError {
    public final String q;

    public y_2(String libraryName, String message) {
        super(message);
        this.q = libraryName;
    }
}
