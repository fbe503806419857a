package reload;

import com.facebook.react.runtime.ReactHostImpl;

import tasks.Task;

import java.util.function.Function;

/** Destroys the host once the reload it waited for has finished, however that went. */
public final class HostContinuation implements Function<Task, Object> {
    public final ReactHostImpl host;
    public final String reason;
    public final Exception exception;
    public final int kind;

    public HostContinuation(ReactHostImpl host, String reason, Exception exception, int kind) {
        this.host = host;
        this.reason = reason;
        this.exception = exception;
        this.kind = kind;
    }

    @Override
    public Object apply(Task reload) {
        return host.getOrCreateDestroyTask(reason, exception);
    }
}
