/*
 * List adapter for the multi-select team filter. Each row shows a team name and a check icon
 * driven by a parallel 0/1 int array whose index 0 stands for all teams. A row click edits that
 * array, hands it to IndexPlayersFilterSelectorActivity.setTeamFilter so the summary updates, and
 * redraws the list. The array is shared by reference with the activity.
 */
package com.raltavo.secondscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

public class IndexPlayersFilterTeamListAdapter extends BaseAdapter
{
    IndexPlayersFilterSelectorActivity mActivity;
    /**
     * Lets the click listener in getView call notifyDataSetChanged on this adapter.
     */
    IndexPlayersFilterTeamListAdapter  mAdapter = this;
    int[]                              mTeamFilter;
    String[]                         mTeamNames;
    int                                mCompetition;
    
    public IndexPlayersFilterTeamListAdapter(IndexPlayersFilterSelectorActivity activity, int competition, String[] teamNames, int[] teamFilter)
    {
        mActivity = activity;
        mCompetition = competition;
        mTeamFilter = teamFilter;
        mTeamNames = teamNames;
        
        // With no incoming selection, only index 0 is set, so every team is included.
        if (mTeamFilter == null)
        {
            mTeamFilter = new int[mTeamNames.length];
            mTeamFilter[IndexPlayersFilterSelectorActivity.ALL] = 1;
        }
    }

    public int getCount()
    {
        return mTeamNames.length;
    }

    public Object getItem(int position)
    {
        return mTeamNames[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        GroupViewHolder groupHolder;
        // Reuses a recycled row when offered, reading its views from the holder in the tag.
        if (convertView == null)
        {
            //inflate the layout
            groupHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_index_filter, parent, false);
            groupHolder.statusImageView = (ImageView)convertView.findViewById(R.id.item_status);
            groupHolder.textTextView = (TextView)convertView.findViewById(R.id.item_text);
            convertView.setTag(groupHolder);
        }
        else
        {
            groupHolder = (GroupViewHolder)convertView.getTag();
        }

        groupHolder.textTextView.setText(mTeamNames[position]);
        groupHolder.statusImageView.setImageResource(mTeamFilter[position] == 1 ? R.drawable.list_item_checked : R.drawable.list_item_unchecked);
        
        convertView.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // Tapping the all-teams row clears every flag, so the toggle below leaves it as
                // the only selection; any other row first drops the all flag. Example: [1,0,0,0]
                // and a tap on row 3 gives [0,0,0,1].
                if (position == IndexPlayersFilterSelectorActivity.ALL)
                {
                    Arrays.fill(mTeamFilter, 0);
                }
                else
                {
                    mTeamFilter[IndexPlayersFilterSelectorActivity.ALL] = 0;
                }
                
                mTeamFilter[position] = mTeamFilter[position] == 1 ? 0 : 1;
                
                // If nothing is left selected, fall back to the all-teams row; un-ticking the only
                // chosen team turns [0,0,0,1] into [1,0,0,0]. The string test relies on every flag
                // being 0 or 1.
                if (!Arrays.toString(mTeamFilter).contains("1"))
                {
                    mTeamFilter[IndexPlayersFilterSelectorActivity.ALL] = 1;
                }
                
                // The activity stores the array and rewrites the team summary before the list
                // redraws its icons.
                mActivity.setTeamFilter(mTeamFilter);
                
                mAdapter.notifyDataSetChanged();
            }
        });

        return convertView;
    }
    
    private class GroupViewHolder {
        TextView textTextView;
        ImageView statusImageView;
    }

}
