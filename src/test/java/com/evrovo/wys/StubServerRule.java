package com.evrovo.wys;

import com.evrovo.wys.stub.StubServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs the stand-in server (stubs/server) on a free port for a test and points the app at it:
 * wys.server for ApiClient, the JVM http proxy for plain-http requests made elsewhere.
 */
public class StubServerRule extends ExternalResource {
    private static final String[] PROPERTIES = {"wys.server", "http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};
    private StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0, Paths.get("stubs/server/data"), Paths.get("stubs/server/files"));
        System.setProperty("wys.server", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    @Override
    protected void after() {
        server.stop();
        for (String name : PROPERTIES) {
            System.clearProperty(name);
        }
    }

    public StubServer server() {
        return server;
    }

    /** Runs the main looper (where Retrofit calls back) until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
