/*
 * List adapter for a multi-select position filter. Each row has a 0/1 flag in a parallel int
 * array, and row 0 means no restriction. getView binds a row's name and check icon and attaches a
 * click handler. The handler edits the flags, passes the array to the owning
 * IndexPlayersFilterSelectorActivity through setPositionFilter, and redraws the list. The flag
 * array is shared by reference with the activity, so the activity sees each edit in place.
 */
package com.raltavo.secondscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

public class IndexPlayersFilterPositionListAdapter extends BaseAdapter
{
    /**
     * Row indices into the name and flag arrays; row 0 is the entry whose flag stands for every
     * position and clears the others when tapped.
     */
    public static final int ALL_POSITION                    = 0;
    public static final int UNDEFINED_POSITION              = 1;
    public static final int SWEEPER_POSITION                = 2;
    public static final int WING_BACK_POSITION              = 3;
    public static final int MIDFIELDER_POSITION             = 4;
    public static final int ATTACKING_MIDFIELDER_POSITION   = 5;
    public static final int FORWARD_POSITION                = 6;
    
    IndexPlayersFilterSelectorActivity  mActivity;
    /**
     * Lets the anonymous click listener in getView call notifyDataSetChanged on this adapter.
     */
    IndexPlayersFilterPositionListAdapter  mAdapter = this;
    /**
     * One flag per row, 1 for selected and 0 otherwise; it must be at least as long as
     * mPositionNames because getView indexes it by row.
     */
    int[]                               mPositionFilter;
    String[]                          mPositionNames;
    
    public IndexPlayersFilterPositionListAdapter(IndexPlayersFilterSelectorActivity context, String[] positionNames, int[] positionFilter)
    {
        mActivity = context;
        mPositionFilter = positionFilter;
        mPositionNames = positionNames;
        
        // With no incoming selection, only row 0 is set, so the list opens unfiltered.
        if (mPositionFilter == null)
        {
            mPositionFilter = new int[mPositionNames.length];
            mPositionFilter[ALL_POSITION] = 1;
        }
    }

    public int getCount()
    {
        return mPositionNames.length;
    }

    public Object getItem(int position)
    {
        return mPositionNames[position];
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
        // Reuses a recycled row when the list offers one; the holder stored in its tag saves
        // repeating the findViewById lookups.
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

        groupHolder.textTextView.setText(mPositionNames[position]);
        groupHolder.statusImageView.setImageResource(mPositionFilter[position] == 1 ? R.drawable.list_item_checked : R.drawable.list_item_unchecked);
        
        convertView.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // Tapping row 0 wipes every flag before the toggle below sets it again, so it
                // becomes the only selection. Tapping any other row first drops row 0. Example:
                // [1,0,0] and a tap on row 2 gives [0,0,1].
                if (position < 1)
                {
                    Arrays.fill(mPositionFilter, 0);
                }
                else
                {
                    mPositionFilter[ALL_POSITION] = 0;
                }
                
                mPositionFilter[position] = mPositionFilter[position] == 1 ? 0 : 1;
                
                // If the toggle left nothing selected, fall back to row 0; the string test works
                // because every flag is 0 or 1. Example: a second tap on row 2 turns [0,0,1] into
                // [0,0,0], then [1,0,0].
                if (!Arrays.toString(mPositionFilter).contains("1"))
                {
                    mPositionFilter[ALL_POSITION] = 1;
                }
                
                // The activity refreshes its summaries and rebuilds its category list;
                // notifyDataSetChanged then redraws every check icon from the updated flags.
                mActivity.setPositionFilter(mPositionFilter);
                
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
