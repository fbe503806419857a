// Stand-in for React Native's SimpleSettableFuture: a future settled once by set or setException.
package com.facebook.react.common.futures;

import java.util.concurrent.CompletableFuture;

public final class SimpleSettableFuture extends CompletableFuture<Object> {
    public void set(Object value) {
        complete(value);
    }

    public void setException(Exception exception) {
        completeExceptionally(exception);
    }
}
