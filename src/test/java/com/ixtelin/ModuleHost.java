/*
 * Base class for the PrileLinSound module tests. Before each test it takes the app's React host,
 * its current context and the registered module. Tests then call module methods by name, as JS
 * does, and poll the context's record of emitted events. Counts of emitted events build up over a
 * whole test, so waits take running totals.
 */
package com.ixtelin;

import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.runtime.ReactHostImpl;
import com.prilelin.MainApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Reaches the PrileLinSound module through the app's React host, as JS does. */
abstract class ModuleHost {
    ReactHostImpl host;
    ReactContext ctx;
    PrileLinSoundModule module;

    @Before
    public void setUpHost() {
        host = (ReactHostImpl) ((MainApplication) RuntimeEnvironment.getApplication()).reactHost.getValue();
        ctx = host.getCurrentReactContext();
        module = (PrileLinSoundModule) host.modules.get("PrileLinSound");
    }

    /**
     * Routes through the host by module name, so argument conversion and dispatch are those JS
     * calls get.
     */
    Object call(String method, Object... args) throws Exception {
        return host.invoke("PrileLinSound", method, args);
    }

    List<Object> ev(String name) {
        return ctx.emitted(name);
    }

    /**
     * Polls every 5 ms; a condition already true returns at once, and the assertion fails with the
     * given label once ms have passed.
     */
    static void until(String what, long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /**
     * Waits up to 3 s for at least count events of that name since the test began, not count new
     * ones.
     */
    void await(String name, int count) throws InterruptedException {
        until(name + " x" + count, 3000, () -> ev(name).size() >= count);
    }

    /** The names of the listed events, in the order they were sent. */
    List<String> order(String... names) {
        List<String> wanted = Arrays.asList(names);
        List<String> out = new ArrayList<>();
        // Keeps only "emit" calls whose event name was asked for; other recorded calls and names
        // are skipped.
        for (Object[] c : ctx.jsCalls) if ("emit".equals(c[0]) && wanted.contains(c[1])) out.add((String) c[1]);
        return out;
    }
}
