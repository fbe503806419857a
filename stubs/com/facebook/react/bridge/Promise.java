// Stand-in for React Native's Promise: records how a native method settled it, for the host side.
package com.facebook.react.bridge;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Promise {
    private final CountDownLatch settled = new CountDownLatch(1);
    public volatile Object value;
    public volatile String errorCode;
    public volatile Throwable error;

    public void resolve(Object value) {
        this.value = value;
        settled.countDown();
    }

    public void reject(String code, Throwable throwable) {
        this.errorCode = code;
        this.error = throwable;
        settled.countDown();
    }

    /** Waits up to timeoutMs for resolve or reject; true when it came. */
    public boolean await(long timeoutMs) throws InterruptedException {
        return settled.await(timeoutMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return errorCode != null ? "rejected(" + errorCode + ", " + error + ")" : "resolved(" + value + ")";
    }
}
