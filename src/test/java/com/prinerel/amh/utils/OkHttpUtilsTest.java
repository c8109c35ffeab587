/*
 * Checks OkHttpUtils' form POST against a local JDK HTTP server that records each request's method
 * and decoded body. The form is posted from a worker thread with a null-valued field, and the test
 * expects before and success callbacks on the main thread with the exact body sent. A 500 reply
 * must reach onError with the response, and a closed port must reach onFailure. waitFor polls,
 * idling the main looper so callbacks posted there can run.
 */
package com.prinerel.amh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private HttpServer server;
    private String base;
    /**
     * Appended from the server's handler thread, hence the synchronized block around it.
     */
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port; base is built from the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            synchronized (bodies) {
                // The body is URL-decoded, so "params=a b&c=d" in the assertion is the raw value
                // with its spaces and symbols restored.
                bodies.add(exchange.getRequestMethod() + " " + URLDecoder.decode(buf.toString("UTF-8"), "UTF-8"));
            }
            byte[] answer = "{\"resultCode\":\"0000\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 sends the 500 with no body at all.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Records every callback with the thread it ran on. */
    private static class Recorder implements MyCallBacks {
        final List<String> calls = new ArrayList<>();
        /**
         * Stays true only if every recorded callback ran on the main looper.
         */
        boolean allOnMain = true;
        String result;
        Response errorResponse;

        private void note(String name) {
            allOnMain &= Looper.myLooper() == Looper.getMainLooper();
            calls.add(name);
        }

        @Override
        public void onLoadingBefore(Request request) {
            note("before");
        }

        @Override
        public void onSuccess(String result, String tag) {
            this.result = result;
            note("success:" + tag);
        }

        @Override
        public void onError(Response response) {
            errorResponse = response;
            note("error");
        }

        @Override
        public void onFailure(Request request, Exception e) {
            note("failure");
        }
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round, then fails listing what was
     * recorded if the count differs.
     */
    private static void waitFor(Recorder recorder, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (recorder.calls.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(recorder.calls.toString(), count, recorder.calls.size());
    }

    @Test
    public void postsTheFormWithoutNullValuesAndCallsBackOnTheMainThread() throws Exception {
        final Recorder recorder = new Recorder();
        final HashMap<String, String> form = new HashMap<>();
        form.put("params", "a b&c=d");
        form.put("saruLruid", null);
        // callers also post from worker threads
        Thread worker = new Thread(() -> OkHttpUtils.getInstance().PostWithFormData(base + "/ok", form, recorder, "LIST"));
        worker.start();
        worker.join();
        // Changed after the call; the asserted body still holds the old value and no saruLruid
        // entry.
        form.put("params", "changed after the call");

        waitFor(recorder, 2);
        assertEquals("before", recorder.calls.get(0));
        assertEquals("success:LIST", recorder.calls.get(1));
        assertEquals("{\"resultCode\":\"0000\"}", recorder.result);
        assertTrue(recorder.allOnMain);
        assertEquals("[POST params=a b&c=d]", bodies.toString());
    }

    @Test
    public void httpErrorAndUnreachableHostGoToOnErrorAndOnFailure() throws Exception {
        Recorder error = new Recorder();
        // A null form is accepted; the before callback comes first, so the error is the second
        // call.
        OkHttpUtils.getInstance().PostWithFormData(base + "/broken", null, error, "");
        waitFor(error, 2);
        assertEquals("error", error.calls.get(1));
        assertEquals(500, error.errorResponse.code());

        int closedPort;
        // The port is bound and then closed at once, so a connection to it is expected to be
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        Recorder failure = new Recorder();
        OkHttpUtils.getInstance().PostWithFormData("http://127.0.0.1:" + closedPort + "/x", new HashMap<>(), failure, "");
        waitFor(failure, 2);
        assertEquals("failure", failure.calls.get(1));
        assertTrue(error.allOnMain && failure.allOnMain);
    }
}
