/*
 * Checks the app's custom views under Robolectric with native graphics, so drawing produces real
 * pixels that can be sampled. Most tests build a view from an attribute set, render it through the
 * draw helper, and read single pixels chosen to fall on a stroke or off it. Views that animate are
 * drawn once, then the main looper is idled longer than the animation, and only the second bitmap
 * is checked. The other tests call the views' setters and read back visibility, text, layout
 * heights, rotation, alpha or drawable state.
 */
package com.raltavo.secondscreen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltavo.secondscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The custom views draw from their attributes and their place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {

    /**
     * Measures with EXACTLY specs so the view takes exactly width by height, lays it out at the
     * origin and paints it into a new ARGB_8888 bitmap. Pixels the view does not paint keep the
     * bitmap's initial value 0, which is what the tests compare with Color.TRANSPARENT.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void circleProgressBarDrawsItsProgressInTheColourAndWidthOfItsAttributes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressColor, "#FF00FF00")
                .addAttribute(R.attr.strokeWidth, "6px")
                .build();
        CircleProgressBar bar = new CircleProgressBar(activity, attrs);
        bar.setMax(100);
        bar.setProgress(50);
        // At mid-height of a 60 px view, x 54 and x 52 lie on the painted right half of the ring.
        // x 47 is past the stroke's inner edge, so it stays unpainted, which pins the 6 px width.
        // x 6 is on the left half, which 50 of 100 does not reach.
        Bitmap bitmap = draw(bar, 60, 60);

        // Half the circle, clockwise from the top: the right side only, 6 px wide.
        assertEquals(Color.GREEN, bitmap.getPixel(54, 30));
        assertEquals(Color.GREEN, bitmap.getPixel(52, 30));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(47, 30));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(6, 30));

        // The best players' rows: the home share in the home colour, the away share in the away colour.
        View row = LayoutInflater.from(activity).inflate(R.layout.list_item_player_stat, null);
        // The expected colours come from the resources, so index 0 must match the home bar and
        // index 1 the away bar in the ids array below.
        int[] colours = {activity.getResources().getColor(R.color.tracking_blue), activity.getResources().getColor(R.color.tracking_orange)};
        int[] ids = {R.id.home_progress, R.id.away_progress};
        for (int i = 0; i < 2; i++) {
            CircleProgressBar side = row.findViewById(ids[i]);
            side.setMax(100);
            side.setProgress(50);
            // x 57 at y 30 is on the right edge of a 60 px view, which a half-full bar drawn
            // clockwise from the top covers.
            assertEquals(colours[i], draw(side, 60, 60).getPixel(57, 30));
        }
    }

    @Test
    public void circleInverseProgressBarGrowsCounterClockwiseToItsShareOf330Degrees() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CircleInverseProgressBar bar = new CircleInverseProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressColor, "#FF0000FF").addAttribute(R.attr.strokeWidth, "6px").build());
        bar.setMax(100);
        bar.setProgress(50, null);
        // The first draw comes before the 700 ms idle so the animated progress can reach its
        // target before the bitmap that is checked is drawn.
        draw(bar, 60, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Bitmap bitmap = draw(bar, 60, 60);

        // 165 degrees from the top, to the left: the left side is drawn, the right is not.
        assertEquals(Color.BLUE, bitmap.getPixel(6, 30));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(54, 30));
    }

    @Test
    public void arcProgressBarDrawsFourSegmentsInItsAttributeColours() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArcMulticolorProgressBar bar = new ArcMulticolorProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressColor1, "#FFFF0000").addAttribute(R.attr.progressColor2, "#FF00FF00")
                .addAttribute(R.attr.progressColor3, "#FF0000FF").addAttribute(R.attr.progressColor4, "#FFFFFF00")
                .addAttribute(R.attr.arcStrokeWidth, "6px").build());
        bar.setMax(100);
        // Four shares of 25 out of a max of 100 make four equal quarter segments.
        bar.setProgress(25, 25, 25, 25, null);
        draw(bar, 60, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Each sampled point is 17 px across and 17 px down or up from the centre (30, 30), about
        // 24 px out. That puts them at 45, 135, 225 and 315 degrees clockwise from the top, one in
        // the middle of each segment.
        Bitmap bitmap = draw(bar, 60, 60);

        // Clockwise from 12 o'clock, a quarter each.
        assertEquals(Color.RED, bitmap.getPixel(47, 13));
        assertEquals(Color.GREEN, bitmap.getPixel(47, 47));
        assertEquals(Color.BLUE, bitmap.getPixel(13, 47));
        assertEquals(Color.YELLOW, bitmap.getPixel(13, 13));
    }

    @Test
    public void matchHeaderShowsTheBackgroundAndFavouritesOfItsAttributes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The live games list's row sets only the background.
        View plain = LayoutInflater.from(activity).inflate(R.layout.list_item_match_live, null);
        MatchHeaderView withFavourites = new MatchHeaderView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.background, "@drawable/card_header_background")
                .addAttribute(R.attr.showFavorites, "true").build());

        // The inflated row has no showFavorites attribute, so its favourite icons stay GONE.
        assertEquals(View.GONE, plain.findViewById(R.id.home_fav).getVisibility());
        assertEquals(View.VISIBLE, withFavourites.findViewById(R.id.home_fav).getVisibility());
        assertEquals(View.VISIBLE, withFavourites.findViewById(R.id.away_fav).getVisibility());
        // The drawable named in the background attribute is placed on the header_background child
        // as a BitmapDrawable. The bare header below keeps a ColorDrawable there instead.
        assertTrue(withFavourites.findViewById(R.id.header_background).getBackground() instanceof BitmapDrawable);
        // Without a background attribute the layout's own background stays.
        MatchHeaderView bare = new MatchHeaderView(activity, Robolectric.buildAttributeSet().build());
        assertTrue(bare.findViewById(R.id.header_background).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void collapsibleListShowsItsVisibleRowsOfTheAdapterItGets() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CollapsibleList list = new CollapsibleList(activity);
        list.setVisibleItems(2);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        // Child 0 is the container the list fills. The limit of 2 was set before the adapter
        // arrived, so only two of the three adapter rows are added.
        assertEquals(2, ((ViewGroup) list.getChildAt(0)).getChildCount());
    }

    @Test
    public void trackingViewIsMeasuredAgainBeforeItHasAGameState() {
        TrackingDistancesView view = new TrackingDistancesView(Robolectric.setupActivity(Activity.class));
        // There are no assertions: the test passes only if drawing with no game state, then
        // measuring and drawing again at a new size, throws nothing.
        draw(view, 300, 200);
        draw(view, 400, 300);
    }

    @Test
    public void matchDayButtonShowsItsAttributesThenTheChosenDay() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MatchDaySelectorButton button = new MatchDaySelectorButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "@string/kMMLaJornada")
                .addAttribute(R.attr.matchday, "7").build());
        // The text attribute is a string reference and is shown resolved. The matchday attribute 7
        // is shown as the number.
        assertEquals(activity.getString(R.string.kMMLaJornada), text(button, R.id.matchday_name));
        assertEquals("7", text(button, R.id.matchday_number));

        // With both arguments 0, the name switches to the kIndiceTotalSeason string. The number
        // shown for this day is checked after the picker is closed below.
        button.setMatchDay(0, 0);
        assertEquals(activity.getString(R.string.kIndiceTotalSeason), text(button, R.id.matchday_name));
        // Opened, it asks; closed again, it shows the day it had.
        button.openMatchDay(true);
        assertEquals("?", text(button, R.id.matchday_number));
        button.openMatchDay(false);
        // After closing, the number field shows the kAVPJornadaTotalSelectorIPhone string rather
        // than a digit, because the day set was 0.
        assertEquals(activity.getString(R.string.kAVPJornadaTotalSelectorIPhone), text(button, R.id.matchday_number));
    }

    @Test
    public void matchDayPickerOpensAndClosesWithItsButton() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MatchDaySelectorButton button = new MatchDaySelectorButton(activity);
        MatchDaySelectorPicker picker = new MatchDaySelectorPicker(activity);
        // The picker is attached to the activity's window before initialize and open are called.
        activity.setContentView(picker);
        picker.initialize(1, 1, 5, false, 38, button, null, null, false);
        assertFalse(picker.isPickerVisible());

        // Opening sets the linked button's number to "?" at once, before any idling.
        picker.open();
        assertEquals("?", text(button, R.id.matchday_number));
        // After 400 ms the popup's height is 210 dp in pixels, truncated to int: 210 at density 1,
        // 420 at density 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(picker.isPickerVisible());
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (210 * density), picker.findViewById(R.id.matchday_popup).getLayoutParams().height);

        picker.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(picker.isPickerVisible());
        assertEquals(0, picker.findViewById(R.id.matchday_popup).getLayoutParams().height);
    }

    /**
     * The cast to TextView throws if the id names another view type.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void rotatedImageIsDrawnUpsideDown() {
        // The image is 10x10, red with a blue top row. Turned upside down, that blue row should
        // end up at the bottom.
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        for (int x = 0; x < 10; x++) {
            image.setPixel(x, 0, Color.BLUE);
        }
        RotatedAsyncImageView view = new RotatedAsyncImageView(Robolectric.setupActivity(Activity.class));
        // FIT_XY maps the 10 px image onto the 10 px view one to one, so image row 0 lands on view
        // row 9 once turned.
        view.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(image);
        Bitmap bitmap = draw(view, 10, 10);
        assertEquals(Color.RED, bitmap.getPixel(5, 0));
        assertEquals(Color.BLUE, bitmap.getPixel(5, 9));
    }

    @Test
    public void tiltableLayoutTiltsAndShrinksByItsPlaceInTheList() {
        TiltableLayout item = new TiltableLayout(Robolectric.setupActivity(Activity.class));
        // Centre at 250 of a 1000 px list: a quarter down tilts 35 of the 70 degrees.
        item.layout(0, 200, 100, 300);
        item.tilt(1000);
        assertEquals(35f, item.getRotationX(), 0.01f);
        // The expected scale is cos 20°, not cos 35°, so the shrink does not follow the tilt angle
        // itself. The rotation is checked to 0.01 degree and the scale to 0.001.
        assertEquals((float) Math.cos(Math.toRadians(20)), item.getScaleY(), 0.001f);
    }

    @Test
    public void blinkingImageViewBlinksWhenItsAttributeSaysSo() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BlinkingImageView still = new BlinkingImageView(activity, Robolectric.buildAttributeSet().build());
        BlinkingImageView blinking = new BlinkingImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.blink, "true").build());
        // Only the blinking view is attached to a window. The still view never is, so its alpha is
        // read unattached.
        activity.setContentView(blinking);
        float last = blinking.getAlpha();
        boolean changed = false;
        // Five 50 ms steps sample the alpha over 250 ms. One change in any step is enough to pass,
        // whatever the blink period.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            changed |= blinking.getAlpha() != last;
            last = blinking.getAlpha();
        }
        assertTrue(changed);
        assertEquals(1f, still.getAlpha(), 0f);

        // Leaving the window stops the blinking at full opacity.
        activity.setContentView(new View(activity));
        // Replacing the content view detaches the blinking view, and its alpha is exactly 1 with
        // no idling in between.
        assertEquals(1f, blinking.getAlpha(), 0f);
    }

    @Test
    public void compareToggleButtonShowsEachSelectedSlotAsADrawableState() {
        CompareToggleButton button = new CompareToggleButton(Robolectric.setupActivity(Activity.class));
        button.setSecondSelected(true);
        // Only the second slot was set, so the merged drawable state holds second_selected and not
        // first_selected.
        int[] state = button.getDrawableState();
        assertFalse(contains(state, R.attr.first_selected));
        assertTrue(contains(state, R.attr.second_selected));
        button.setFirstSelected(true);
        assertTrue(contains(button.getDrawableState(), R.attr.first_selected));
    }

    /**
     * A linear search of the state array for the attribute id.
     */
    private static boolean contains(int[] state, int attr) {
        for (int s : state) {
            if (s == attr) {
                return true;
            }
        }
        return false;
    }
}
