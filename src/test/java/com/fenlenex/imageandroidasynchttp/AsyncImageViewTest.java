package com.fenlenex.imageandroidasynchttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.fenlenex.TestHttp;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageViewTest {
    @Test
    public void imageUrlIsLoadedIntoTheViewThroughTheCache() throws Exception {
        Bitmap red = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = TestHttp.serve(200, "image/png", png.toByteArray());
        try {
            AsyncImageView view = new AsyncImageView(RuntimeEnvironment.getApplication());
            boolean[] loaded = new boolean[1];
            view.setOnImageLoadedListener(ok -> loaded[0] = ok);
            view.setImageUrl(TestHttp.url(server, "/crest.png"));
            assertTrue(TestHttp.await(() -> loaded[0]));
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(3, shown.getWidth());
            assertEquals(2, shown.getHeight());
        } finally {
            server.stop(0);
        }
    }
}
