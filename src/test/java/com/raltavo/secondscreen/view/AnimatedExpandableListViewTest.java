package com.raltavo.secondscreen.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.raltavo.secondscreen.IndexPlayerListAdapter;
import com.raltavo.secondscreen.LeagueData;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.data.IndexPlayer;
import com.raltavo.secondscreen.parser.IndexParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimatedExpandableListViewTest {

    /** In small steps: the animation draws a frame at each. */
    private static void advance(int millis) {
        for (int i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void indexRowsOpenAndCloseThroughAnAnimatedRow() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AnimatedExpandableListView list = new AnimatedExpandableListView(activity);
        activity.setContentView(list);
        IndexPlayerListAdapter adapter = new IndexPlayerListAdapter(activity, null);
        list.setAdapter(adapter);
        String player = "{'id':9,'known':'Nine','general_position':'Forward','team_id':1,'points':87,'minutes':90,'played_games':1,"
                + "'index_pos':1,'previous_pos':2,'categories':{" + LeagueData.numbers("shots shots_pos assists assists_pos defence defence_pos"
                + " construction construction_pos fitness fitness_pos quality quality_pos negative negative_pos result result_pos") + "'x':0}}";
        adapter.setData(0, (List<IndexPlayer>) new IndexParser().parseResponse(200, null, new JSONObject(
                ("{'players':[" + player + "," + player.replace("9", "7") + "]}").replace('\'', '"'))));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.getChildAt(1).findViewById(R.id.first_selected_button));

        // Frames then come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        list.expandGroupWithAnimation(0);
        advance(150);
        assertTrue(list.isGroupExpanded(0));
        // Halfway: the row under the player holds its detail row, cut to part of its height.
        View halfway = list.getChildAt(1);
        assertNotNull(halfway.findViewById(R.id.first_selected_button));
        int halfwayHeight = halfway.getHeight();

        advance(300);
        View opened = list.getChildAt(1);
        assertNotNull(opened.findViewById(R.id.first_selected_button));
        assertTrue(halfwayHeight > 0 && halfwayHeight < opened.getHeight());

        list.collapseGroupWithAnimation(0);
        advance(150);
        assertTrue(list.isGroupExpanded(0));
        advance(300);
        assertFalse(list.isGroupExpanded(0));
        assertNull(list.getChildAt(1).findViewById(R.id.first_selected_button));
    }
}
