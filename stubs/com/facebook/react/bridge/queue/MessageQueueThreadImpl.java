// Stand-in for React Native's MessageQueueThreadImpl: the part that runs a call on the queue's
// thread and hands its outcome back through a future.
package com.facebook.react.bridge.queue;

import com.facebook.react.common.futures.SimpleSettableFuture;

import java.util.concurrent.Callable;

public final class MessageQueueThreadImpl {
    private MessageQueueThreadImpl() {
    }

    public static void a(SimpleSettableFuture future, Callable callable) {
        try {
            future.set(callable.call());
        } catch (Exception e) {
            future.setException(e);
        }
    }
}
