/*
 * Turns a list item click into a VirtualArenaClickListener click for the Game at that position,
 * holding the activity only weakly so this listener does not keep it alive.
 */
package com.raltavo.secondscreen;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.lang.ref.WeakReference;

public class MatchLiveItemClickListener implements AdapterView.OnItemClickListener {

    private final WeakReference<PrimaryActivity> mActivity;

    public MatchLiveItemClickListener(PrimaryActivity actReference) {
        mActivity = new WeakReference<PrimaryActivity>(actReference);
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        Adapter adapter = l.getAdapter();
        // The list's adapter must return a Game from getItem, as MatchLiveAdapter does.
        Game live = (Game)adapter.getItem(position);

        VirtualArenaClickListener clickListener =
                new VirtualArenaClickListener(mActivity.get(), live, false);
        clickListener.onClick(v);
    }
}
