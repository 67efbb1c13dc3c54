/*
 * Exercises AsyncImageView against local HTTP servers. A valid PNG must appear as the view's
 * bitmap. A body that is not an image must be reported to the load listener as a failure. A run of
 * 404 JSON replies must not stop a later image from loading. Each test polls the listener's result
 * while idling the main looper, and stops its server in finally.
 */
package com.fenlenex.imageandroidasynchttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

import com.fenlenex.TestHttp;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageViewTest {
    @Test
    public void imageUrlIsLoadedIntoTheViewThroughTheCache() throws Exception {
        // Every path on this server answers with the same 3x2 PNG.
        HttpServer server = TestHttp.serve(200, "image/png", png());
        try {
            AsyncImageView view = new AsyncImageView(RuntimeEnvironment.getApplication());
            boolean[] loaded = new boolean[1];
            view.setOnImageLoadedListener(ok -> loaded[0] = ok);
            view.setImageUrl(TestHttp.url(server, "/crest.png"));
            // loaded stays false until the listener reports success, so a failed load makes the
            // wait run out and the assertion fail.
            assertTrue(TestHttp.await(() -> loaded[0]));
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            // 3x2 matches what png() encodes, so the drawable shown is the decoded reply.
            assertEquals(3, shown.getWidth());
            assertEquals(2, shown.getHeight());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Native graphics decode the bytes with the real image decoder, so the text body is rejected
     * as it would be on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReplyThatIsNoImageIsReportedAsAFailedLoad() throws Exception {
        HttpServer server = TestHttp.serve(200, "image/png", "no image".getBytes());
        try {
            AsyncImageView view = new AsyncImageView(RuntimeEnvironment.getApplication());
            // A Boolean rather than a boolean, so null means no report yet and is kept apart from
            // a reported failure.
            Boolean[] loaded = new Boolean[1];
            view.setOnImageLoadedListener(ok -> loaded[0] = ok);
            view.setImageUrl(TestHttp.url(server, "/broken.png"));
            assertTrue(TestHttp.await(() -> loaded[0] != null));
            assertFalse(loaded[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void repliesTheLoaderRefusesGiveBackTheirConnectionsSoALaterImageStillLoads() throws Exception {
        byte[] png = png();
        // A server of its own is built because this test needs different replies per path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /crest.png gets the image; every other path gets a 404 with a JSON body.
            boolean found = exchange.getRequestURI().getPath().equals("/crest.png");
            byte[] body = found ? png : "{\"error\":\"not found\"}".getBytes();
            exchange.getResponseHeaders().add("Content-Type", found ? "image/png" : "application/json");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // a failed load is retried and reported through posts, which run once the view is shown
            LinearLayout shown = new LinearLayout(RuntimeEnvironment.getApplication());
            Robolectric.setupActivity(Activity.class).setContentView(shown);
            List<Boolean> missing = new ArrayList<Boolean>();
            // Eleven failing loads come in a row. The successful load after them checks that these
            // failures leave the loader able to fetch again.
            for (int i = 0; i < 11; i++) {
                AsyncImageView view = new AsyncImageView(RuntimeEnvironment.getApplication());
                shown.addView(view);
                view.setOnImageLoadedListener(missing::add);
                view.setImageUrl(TestHttp.url(server, "/missing" + i + ".png"));
            }
            assertTrue(TestHttp.await(() -> missing.size() == 11));
            // Every report must be a failure; a true would mean a 404 body was taken for an image.
            assertFalse(missing.contains(true));
            // Like the first test's view, this one is never attached, and its success is still
            // reported.
            AsyncImageView view = new AsyncImageView(RuntimeEnvironment.getApplication());
            Boolean[] loaded = new Boolean[1];
            view.setOnImageLoadedListener(ok -> loaded[0] = ok);
            view.setImageUrl(TestHttp.url(server, "/crest.png"));
            assertTrue(TestHttp.await(() -> loaded[0] != null));
            assertTrue(loaded[0]);
        } finally {
            server.stop(0);
        }
    }

    private static byte[] png() {
        // A solid red 3x2 bitmap compressed to PNG. Its unequal sides let the width and height
        // checks tell them apart.
        Bitmap red = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
