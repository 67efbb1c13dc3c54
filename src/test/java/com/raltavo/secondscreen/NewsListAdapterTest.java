/*
 * Checks NewsListAdapter end to end. It builds two news items whose photo URLs point at a local
 * HTTP server serving one small PNG, gives them to the adapter and inflates a row for each
 * position. The second row's title, date, description and image URL must match the second item.
 * Both rows' image views must end up holding a decoded bitmap once their downloads finish. Passing
 * null to setData must leave the adapter empty again.
 */
package com.raltavo.secondscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlenex.TestHttp;
import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.NewsItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewsListAdapterTest {

    /**
     * The date is fixed and the description is derived from the title, so "Cup" gives "About Cup"
     * and each row's expected text follows from its title alone.
     */
    private static NewsItem news(String title, String photo) {
        NewsItem news = new NewsItem();
        news.setTitle(title);
        news.setDate("12/03/2015");
        news.setDescription("About " + title);
        news.setPhoto(photo);
        return news;
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newsRowsShowEachItemInTheOrderGiven() throws Exception {
        // A 4x3 bitmap compressed to PNG gives real image bytes, so the async image views have
        // something they can decode into a BitmapDrawable.
        Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Both photo URLs below point at this server and the test expects a bitmap from each, so
        // the .jpg paths need not match the PNG content type.
        HttpServer server = TestHttp.serve(200, "image/png", png.toByteArray());
        try {
            NewsListAdapter adapter = new NewsListAdapter(RuntimeEnvironment.getApplication());
            assertEquals(0, adapter.getCount());
            ArrayList<NewsItem> list = new ArrayList<NewsItem>();
            list.add(news("Derby", TestHttp.url(server, "/derby.jpg")));
            list.add(news("Cup", TestHttp.url(server, "/cup.jpg")));
            adapter.setData(list);

            FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
            // A null convertView makes the adapter inflate a fresh row, and the first row is kept
            // so its image load can be awaited as well.
            View first = adapter.getView(0, null, parent);
            View second = adapter.getView(1, null, parent);
            assertEquals(2, adapter.getCount());
            assertEquals("Cup", text(second, R.id.text_title));
            assertEquals("12/03/2015", text(second, R.id.text_date));
            assertEquals("About Cup", text(second, R.id.text_content));
            AsyncImageView photo = (AsyncImageView) second.findViewById(R.id.image_thumb);
            assertEquals(TestHttp.url(server, "/cup.jpg"), photo.getImageUrl());
            AsyncImageView firstPhoto = (AsyncImageView) first.findViewById(R.id.image_thumb);
            // Images load asynchronously, so this polls until both rows hold a BitmapDrawable
            // instead of asserting right after getView.
            assertTrue(TestHttp.await(() -> photo.getDrawable() instanceof BitmapDrawable && firstPhoto.getDrawable() instanceof BitmapDrawable));

            adapter.setData(null);
            assertEquals(0, adapter.getCount());
        } finally {
            // The finally block stops the server with no delay even when an assertion has failed.
            server.stop(0);
        }
    }
}
