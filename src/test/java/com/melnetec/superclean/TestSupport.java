package com.melnetec.superclean;

import com.common.android.library_common.util_common.HttpConfig;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Shared by the Robolectric tests: the server stand-in and waiting for background work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the server stand-in on a free local port and points the client at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        HttpConfig.baseUrl = "http://127.0.0.1:" + server.start(0);
        return server;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
