/*
 * Tests the extended client's JSON response handler end to end against a local HTTP server. Each
 * test serves one fixed JSON reply, sends a GET with a parser, an updater and a notifier, and
 * records their calls in order. On success the parser's result goes to the updater before the
 * notifier runs. On failure the parser's failed result is handed to the notifier. The success flag
 * and error are captured for the assertions.
 */
package com.fenlenex.extendedandroidasynchttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fenlenex.TestHttp;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtendedJsonHttpResponseHandlerTest {
    /**
     * A fresh server is created by each call to get; stop() shuts it down after every test.
     */
    private HttpServer server;
    private final List<String> calls = new ArrayList<>();
    /**
     * Stays null until the notifier runs, so it also serves as the completion signal that get
     * waits on.
     */
    private Boolean success;
    private Throwable throwable;

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * The body is served as UTF-8 under application/json for every path, so the /data path only
     * names the request.
     */
    private void get(int status, String body, JsonRequestParser parser) throws Exception {
        server = TestHttp.serve(status, "application/json", body.getBytes(StandardCharsets.UTF_8));
        ExtendedAsyncHttpClient client = new ExtendedAsyncHttpClient();
        client.get(TestHttp.url(server, "/data"), new ExtendedJsonHttpResponseHandler(parser,
                parsed -> calls.add("update " + parsed),
                (ok, error, data) -> { calls.add("notify " + data); success = ok; throwable = error; }));
        // Waiting on the notifier is enough because it is the last callback; in the success test
        // the updater's entry is already recorded by then.
        assertTrue(TestHttp.await(() -> success != null));
    }

    @Test
    public void responseIsParsedOffTheUiThreadThenUpdatesAndNotifies() throws Exception {
        get(200, "{\"name\":\"liga\"}", new JsonRequestParser() {
            @Override
            public Object parse(int statusCode, Header[] headers, JSONObject response) {
                // The check runs inside the parser itself, so it proves the parsing happens on a
                // thread other than the main looper's.
                assertNotEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
                try {
                    return response.getString("name");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertTrue(success);
        assertNull(throwable);
        // On success the notifier's data is null; the parsed value goes only to the updater.
        assertEquals(List.of("update liga", "notify null"), calls);
    }

    @Test
    public void failedRequestReachesParserFailedAndNotifier() throws Exception {
        get(500, "{\"error\":\"3\"}", new JsonRequestParser() {
            @Override
            public Object failed(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                // The failure path still gets the parsed error body: status 500 with {"error":"3"}
                // yields "500:3".
                return statusCode + ":" + response.optString("error");
            }
        });
        assertFalse(success);
        assertEquals(List.of("notify 500:3"), calls);
    }

    @Test
    public void parserThatThrowsSkipsTheUpdaterAndReportsTheError() throws Exception {
        get(200, "[1,2]", new JsonRequestParser());
        assertFalse(success);
        assertTrue(throwable instanceof UnexpectedFormatException);
        assertEquals(List.of("notify null"), calls);
    }
}
