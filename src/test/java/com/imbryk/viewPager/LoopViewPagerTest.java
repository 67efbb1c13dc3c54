/*
 * Checks LoopViewPager with a three-page fragment adapter. The pager wraps the given adapter and
 * starts on an item that maps to real page 0. It reaches real page 2 by one step backwards.
 * toRealPosition folds any position, negative ones included, into the adapter's range.
 */
package com.imbryk.viewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopViewPagerTest {

    /** Like the app's pager adapters: every position goes through toRealPosition. */
    public static class PageFragment extends Fragment {
        int page() {
            return getArguments().getInt("page");
        }
    }

    @Test
    public void pagerLoopsOverTheAdapterPagesAndJumpsToAPageByNumber() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        LoopViewPager pager = new LoopViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // Storing the real index in the arguments lets the test read which adapter page a
                // pager item shows.
                args.putInt("page", LoopViewPager.toRealPosition(position, getCount()));
                Fragment fragment = new PageFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
        pager.setAdapter(adapter);
        // Runs the main looper's queued work so the pager's pages are in place before the current
        // item is read.
        shadowOf(Looper.getMainLooper()).idle();

        // MatchActivity's use: the pager's adapter is the wrapper around the adapter it was given.
        assertSame(adapter, ((LoopPagerAdapterWrapper) pager.getAdapter()).getRealAdapter());
        // The internal start item is some position that maps to real page 0, not necessarily 0
        // itself.
        int start = pager.getCurrentItem();
        assertEquals(0, LoopViewPager.toRealPosition(start, 3));

        // Page 2 is one step back from page 0: the pager loops there instead of moving forward.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // With three pages, real page 2 is one step back from real page 0. The internal item
        // therefore becomes start - 1 rather than start + 2.
        assertEquals(start - 1, pager.getCurrentItem());
        // Fetches the fragment for the pager's current item; its stored page shows the wrapper
        // mapped that item to real page 2.
        PageFragment shown = (PageFragment) adapter.instantiateItem(pager, pager.getCurrentItem());
        assertEquals(2, shown.page());

        // Going back to real page 0 is again the shortest move, returning exactly to the start
        // item.
        pager.setCurrentItem(0, false);
        assertEquals(start, pager.getCurrentItem());
        assertEquals(6, LoopViewPager.toRealPosition(-1, 7));
        assertEquals(2, LoopViewPager.toRealPosition(9, 7));
    }
}
