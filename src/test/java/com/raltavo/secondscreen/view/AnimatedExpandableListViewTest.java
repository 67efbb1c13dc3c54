/*
 * Drives AnimatedExpandableListView through expand and collapse animations using Robolectric's
 * clock. The adapter has one 40 px group with two 50 px children, the choreographer is paused, and
 * time moves in 10 ms steps. Between steps the test counts the list's child views: the group row
 * alone, the group plus one animating row standing for both children, or the group plus both real
 * rows. The last part reverses a collapse halfway and checks that the group ends expanded.
 */
package com.raltavo.secondscreen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimatedExpandableListViewTest {

    /**
     * A TextView with AbsListView layout params of full width and the given pixel height, so row
     * heights are fixed.
     */
    private static View row(ViewGroup parent, int height) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    /** In small steps: the animation draws a frame at each. */
    private static void advance(int millis) {
        // advance(150) runs 15 idles of 10 ms each; a value that is not a multiple of 10 rounds up
        // to the next step.
        for (int i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void groupsOpenAndCloseThroughAnAnimatedRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AnimatedExpandableListView list = new AnimatedExpandableListView(activity);
        activity.setContentView(list);
        list.setAdapter(new AnimatedExpandableListView.AnimatedExpandableListAdapter() {
            @Override
            public View getRealChildView(int group, int child, boolean isLast, View convertView, ViewGroup parent) {
                return row(parent, 50);
            }

            @Override
            public int getRealChildrenCount(int group) {
                return 2;
            }

            @Override
            public int getGroupCount() {
                return 1;
            }

            @Override
            public Object getGroup(int group) {
                return group;
            }

            @Override
            public Object getChild(int group, int child) {
                return child;
            }

            @Override
            public long getGroupId(int group) {
                return group;
            }

            @Override
            public long getChildId(int group, int child) {
                return child;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
                return row(parent, 40);
            }

            @Override
            public boolean isChildSelectable(int group, int child) {
                return false;
            }
        });
        // Lets the main looper run pending work, so the list is laid out before the first
        // animation.
        shadowOf(Looper.getMainLooper()).idle();

        // Frames then come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        list.expandGroupWithAnimation(0);
        advance(150);
        assertTrue(list.isGroupExpanded(0));
        // Halfway: one row holds both children and shows part of their 100 px.
        assertEquals(2, list.getChildCount());
        // Index 0 is the group row; index 1 is the animating row.
        int height = list.getChildAt(1).getHeight();
        assertTrue("height " + height, height > 0 && height < 100);

        // 450 ms in all: the animation has finished, and the two real child rows have replaced the
        // animating one.
        advance(300);
        assertEquals(3, list.getChildCount());

        list.collapseGroupWithAnimation(0);
        advance(150);
        // While collapsing, the group still counts as expanded until the animation ends.
        assertTrue(list.isGroupExpanded(0));
        assertEquals(2, list.getChildCount());
        advance(300);
        assertFalse(list.isGroupExpanded(0));
        assertEquals(1, list.getChildCount());

        // Opened again while it is still closing, the group ends open.
        list.expandGroupWithAnimation(0);
        advance(450);
        // Starts a collapse only after the full 450 ms expand; the next expand comes 150 ms into
        // it.
        list.collapseGroupWithAnimation(0);
        advance(150);
        list.expandGroupWithAnimation(0);
        advance(450);
        assertTrue(list.isGroupExpanded(0));
        assertEquals(3, list.getChildCount());
    }
}
