/*
 * Screen where the user edits three player filters (team, position and category), each shown as a
 * tab with a summary line above its own ListView. onCreate reads the names and 0/1 flag arrays
 * from the launching Intent and hands them to list adapters. The adapters call back into
 * setTeamFilter, setPositionFilter or setCategoryFilter, which refresh the summaries through
 * updateFilterButtons. The goalkeeper flag swaps in the goalkeeper category set and blocks the
 * position tab. Done returns all four flag arrays with RESULT_OK; Cancel returns RESULT_CANCELED
 * with no data.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.view.SecondaryActivity;

public class IndexPlayersFilterSelectorActivity extends SecondaryActivity
{
    /////////////////////////////////////////////////////////////////////////
    // Statics
    /////////////////////////////////////////////////////////////////////////

    public static final int ALL                         = 0;

    /**
     * Fixed values returned by the analytics getters further down.
     */
    private static final String ANALYTICS_CATEGORY      = "Index";
    private static final String ANALYTICS_KEY           = "IN";

    private String mTeamNames[];
    private String mPositionNames[];
    /**
     * When set, the category tab uses the goalkeeper arrays, the position tab ignores taps, and a
     * goalkeeper label is shown instead of the position summary being updated.
     */
    private boolean mIsGoalkeeperSelected;
    private String mPlayerCategoryNames[];
    private String mGoalkeeperCategoryNames[];
    /**
     * Which tab opens first: 0 team, 1 position, 2 category, as selectFilter reads it.
     */
    private int selectedFilter;
    /**
     * Each filter array holds one 0/1 flag per name, with index 0 meaning every entry; the
     * adapters edit the same arrays these fields point to.
     */
    private int mTeamFilter[];
    private int mPositionFilter[];
    private int mPlayerCategoryFilter[];
    private int mGoalkeeperCategoryFilter[];
    private int competition;
    /**
     * Same object as this; selectFilter reads its grey_dark colour resource through it.
     */
    private FragmentActivity fragmentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Assigned first so the field is set before selectFilter reads colours through it.
        fragmentActivity=this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_index_choose_filters);
        hideTitleBar();

        // Paired with the detach call in onDestroy.
        FeedbackManager.getInstance().attachActivity(this);

        // Missing int extras default to 0, so without selectedFilter the team tab opens first.
        competition = getIntent().getIntExtra("competition", 0);
        selectedFilter = getIntent().getIntExtra("selectedFilter", 0);
        mTeamNames = getIntent().getStringArrayExtra("teamNames");
        mPositionNames = getIntent().getStringArrayExtra("positionNames");
        mIsGoalkeeperSelected = getIntent().getBooleanExtra("goalkeeperSelected", false);
        mPlayerCategoryNames = getIntent().getStringArrayExtra("playerCategoryNames");
        mGoalkeeperCategoryNames = getIntent().getStringArrayExtra("goalkeeperCategoryNames");
        mTeamFilter = getIntent().getIntArrayExtra("teamFilter");
        mPositionFilter = getIntent().getIntArrayExtra("positionFilter");
        mPlayerCategoryFilter = getIntent().getIntArrayExtra("playerCategoryFilter");
        mGoalkeeperCategoryFilter = getIntent().getIntArrayExtra("goalkeeperCategoryFilter");

        // Set selected filter
        selectFilter(selectedFilter);

        // Update filter summaries
        updateFilterButtons();

        // Register button ui events
        TextView doneButton = (TextView)findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Returns the four filter arrays under the same keys they were read from, so a
                // caller can pass them straight back on the next launch.
                Intent returnIntent = new Intent();
                
                returnIntent.putExtra("teamFilter", mTeamFilter);
                returnIntent.putExtra("positionFilter", mPositionFilter);
                returnIntent.putExtra("playerCategoryFilter", mPlayerCategoryFilter);
                returnIntent.putExtra("goalkeeperCategoryFilter", mGoalkeeperCategoryFilter);
                setResult(RESULT_OK, returnIntent);
                
                finish();
                
                // Called right after finish() so the closing uses these animations instead of the
                // default transition.
                overridePendingTransition(R.anim.activity_anim_horizontal_3, R.anim.activity_anim_horizontal_4);
            }
        });
        TextView cancelButton = (TextView)findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The result carries no Intent, so none of the edits made on this screen are
                // handed back.
                setResult(RESULT_CANCELED);
                finish();
                
                overridePendingTransition(R.anim.activity_anim_horizontal_3, R.anim.activity_anim_horizontal_4);
            }
        });
        LinearLayout teamFilterButton = (LinearLayout)findViewById(R.id.team_filter_button);
        teamFilterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               selectFilter(0);                
            }
        });
        LinearLayout positionFilterButton = (LinearLayout)findViewById(R.id.position_filter_button);
        positionFilterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // In goalkeeper mode, taps on the position tab do nothing and the current list
                // stays on screen.
                if (!mIsGoalkeeperSelected)
                {
                    selectFilter(1);
                }
            }
        });
        LinearLayout categoryFilterButton = (LinearLayout)findViewById(R.id.category_filter_button);
        categoryFilterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selectFilter(2); 
            }
        });

        // Setup lists
        ListView teamFilterListview = (ListView)findViewById(R.id.team_filter_list);
        IndexPlayersFilterTeamListAdapter adapter;
        adapter = new IndexPlayersFilterTeamListAdapter(this, competition, mTeamNames, mTeamFilter);
        teamFilterListview.setAdapter(adapter);
        
        ListView positionFilterListview = (ListView)findViewById(R.id.position_filter_list);
        IndexPlayersFilterPositionListAdapter positionAdapter;
        positionAdapter = new IndexPlayersFilterPositionListAdapter(this, mPositionNames, mPositionFilter);
        positionFilterListview.setAdapter(positionAdapter);
        
        ListView categoryFilterListview = (ListView)findViewById(R.id.category_filter_list);
        IndexPlayersFilterCategoryListAdapter categoryAdapter;
        // Goalkeeper mode pairs the goalkeeper names with the goalkeeper flags; setCategoryFilter
        // stores edits back using the same test.
        if (!mIsGoalkeeperSelected)
        {
            categoryAdapter = new IndexPlayersFilterCategoryListAdapter(this, mPlayerCategoryNames, mPlayerCategoryFilter);
        }
        else
        {
            categoryAdapter = new IndexPlayersFilterCategoryListAdapter(this, mGoalkeeperCategoryNames, mGoalkeeperCategoryFilter);
        }
        categoryFilterListview.setAdapter(categoryAdapter);
    }
    
    /////////////////////////////////////////////////////////////////////////
    // Filter setters
    /////////////////////////////////////////////////////////////////////////

    public void setTeamFilter(int[] teamFilter)
    {
        // Stores the array passed by the team adapter and refreshes the summary lines.
        mTeamFilter = teamFilter;
        
        updateFilterButtons();
    }
    public void setPositionFilter(int[] positionFilter)
    {
        mPositionFilter = positionFilter;
        
        // Each position change rebuilds the category list with a fresh adapter over the current
        // category names and flags, then refreshes the summaries.
        ListView categoryFilterListview = (ListView)findViewById(R.id.category_filter_list);
        IndexPlayersFilterCategoryListAdapter categoryAdapter;
        if (!mIsGoalkeeperSelected)
        {
            categoryAdapter = new IndexPlayersFilterCategoryListAdapter(this, mPlayerCategoryNames, mPlayerCategoryFilter);
        }
        else
        {
            categoryAdapter = new IndexPlayersFilterCategoryListAdapter(this, mGoalkeeperCategoryNames, mGoalkeeperCategoryFilter);
        }
        categoryFilterListview.setAdapter(categoryAdapter);

        updateFilterButtons();
    }
    public void setCategoryFilter(int[] categoryFilter)
    {
        // Stores into whichever of the player or goalkeeper arrays matches the set the category
        // list was built from.
        if (!mIsGoalkeeperSelected)
        {
            mPlayerCategoryFilter = categoryFilter;
        }
        else
        {
            mGoalkeeperCategoryFilter = categoryFilter;
        }

        updateFilterButtons();
    }
    /**
     * Shows only the list for tab 0 (team), 1 (position) or 2 (category), marks its button
     * selected and turns its labels white. The other two lists become GONE and their labels turn
     * grey_dark. Any other value hides all three lists.
     */
    private void selectFilter(int filter)
    {
        ListView teamFilterListview = (ListView)findViewById(R.id.team_filter_list);
        teamFilterListview.setVisibility(filter == 0 ? View.VISIBLE : View.GONE);
        LinearLayout teamFilterButton = (LinearLayout)findViewById(R.id.team_filter_button);
        teamFilterButton.setSelected(filter == 0);
        TextView teamFilterName = (TextView)findViewById(R.id.team_filter_name);
        teamFilterName.setTextColor(filter == 0 ? Color.WHITE : fragmentActivity.getResources().getColor(R.color.grey_dark));
        TextView teamFilterSummary = (TextView)findViewById(R.id.team_filter_summary);
        teamFilterSummary.setTextColor(filter == 0 ? Color.WHITE : fragmentActivity.getResources().getColor(R.color.grey_dark));
        
        ListView positionFilterListview = (ListView)findViewById(R.id.position_filter_list);
        positionFilterListview.setVisibility(filter == 1 ? View.VISIBLE : View.GONE);
        LinearLayout positionFilterButton = (LinearLayout)findViewById(R.id.position_filter_button);
        positionFilterButton.setSelected(filter == 1);
        TextView positionFilterName = (TextView)findViewById(R.id.position_filter_name);
        positionFilterName.setTextColor(filter == 1 ? Color.WHITE : fragmentActivity.getResources().getColor(R.color.grey_dark));
        TextView positionFilterSummary = (TextView)findViewById(R.id.position_filter_summary);
        positionFilterSummary.setTextColor(filter == 1 ? Color.WHITE : fragmentActivity.getResources().getColor(R.color.grey_dark));
        
        ListView categoryFilterListview = (ListView)findViewById(R.id.category_filter_list);
        categoryFilterListview.setVisibility(filter == 2 ? View.VISIBLE : View.GONE);
        LinearLayout categoryFilterButton = (LinearLayout)findViewById(R.id.category_filter_button);
        categoryFilterButton.setSelected(filter == 2);
        TextView categoryFilterName = (TextView)findViewById(R.id.category_filter_name);
        categoryFilterName.setTextColor(filter == 2 ? Color.WHITE : fragmentActivity.getResources().getColor(R.color.grey_dark));
        TextView categoryFilterSummary = (TextView)findViewById(R.id.category_filter_summary);
        categoryFilterSummary.setTextColor(filter == 2 ? Color.WHITE : fragmentActivity.getResources().getColor(R.color.grey_dark));
    }

    @Override
    protected void onDestroy()
    {
        // Undoes the attach made in onCreate before the activity is torn down.
        FeedbackManager.getInstance().detachActivity(this);
        super.onDestroy();
    }

    /////////////////////////////////////////////////////////////////////////
    // Analytics
    /////////////////////////////////////////////////////////////////////////

    @Override
    public String getAnalyticsCategory()
    {
        // Both analytics hooks return the fixed constants declared at the top.
        return ANALYTICS_CATEGORY;
    }
    
    @Override
    public String getAnalyticsKey()
    {
        return ANALYTICS_KEY;
    }
    /////////////////////////////////////////////////////////////////////////
    // Private functions
    /////////////////////////////////////////////////////////////////////////

    private void updateFilterButtons()
    {
        // Writes each tab's summary. If flag 0 is set, it shows the kIPhoneIndexTodos or
        // kIPhoneIndexTodas string. If one flag is set, it shows the single selected name. Once a
        // second selected flag is found, it shows kIPhoneIndexVarios or kIPhoneIndexVarias.
        TextView teamFilterSummary = (TextView)findViewById(R.id.team_filter_summary);
        
        if (mTeamFilter[ALL] == 1)
        {
            teamFilterSummary.setText(getString(R.string.kIPhoneIndexTodos));
        }
        else
        {
            int numberOfItemsSelected = 0;
            // Scans in order: the first selected name is written, and the second hit switches to
            // kIPhoneIndexVarios and stops. Example: [0,1,0,1] writes mTeamNames[1] at i=1, then
            // kIPhoneIndexVarios at i=3. With no flag set, the text stays as it was.
            for (int i = 0; i < mTeamFilter.length; i++)
            {
                if (mTeamFilter[i] == 1)
                {
                    numberOfItemsSelected++;
                    if (numberOfItemsSelected > 1)
                    {
                        teamFilterSummary.setText(getString(R.string.kIPhoneIndexVarios));
                        break;
                    }
                    teamFilterSummary.setText(mTeamNames[i]);
                }
            }
        }
        
        TextView positionFilterSummary = (TextView)findViewById(R.id.position_filter_summary);
        TextView goalkeeperFilterSummary = (TextView)findViewById(R.id.position_filter_goalkeeper_name);
        // Outside goalkeeper mode the goalkeeper label is hidden and the position summary follows
        // the same count-and-stop pattern; in goalkeeper mode only the label is shown.
        if (!mIsGoalkeeperSelected)
        {
            goalkeeperFilterSummary.setVisibility(View.GONE);
            if (mPositionFilter[IndexPlayersFilterPositionListAdapter.ALL_POSITION] == 1)
            {
                positionFilterSummary.setText(getString(R.string.kIPhoneIndexTodas));
            }
            else
            {
                int numberOfItemsSelected = 0;
                for (int i = 0; i < mPositionFilter.length; i++)
                {
                    if (mPositionFilter[i] == 1)
                    {
                        numberOfItemsSelected++;
                        if (numberOfItemsSelected > 1)
                        {
                            positionFilterSummary.setText(getString(R.string.kIPhoneIndexVarias));
                            break;
                        }
                        positionFilterSummary.setText(mPositionNames[i]);
                    }
                }
            }
        }
        else
        {
            goalkeeperFilterSummary.setVisibility(View.VISIBLE);
        }
        
        // The category summary reads the player or goalkeeper array by the same flag that chose
        // the category adapter, so summary and list always describe the same set.
        if (!mIsGoalkeeperSelected)
        {
            TextView categoryFilterSummary = (TextView)findViewById(R.id.category_filter_summary);
            if (mPlayerCategoryFilter[ALL] == 1)
            {
                categoryFilterSummary.setText(getString(R.string.kIPhoneIndexTodas));
            }
            else
            {
                int numberOfItemsSelected = 0;
                for (int i = 0; i < mPlayerCategoryFilter.length; i++)
                {
                    if (mPlayerCategoryFilter[i] == 1)
                    {
                        numberOfItemsSelected++;
                        if (numberOfItemsSelected > 1)
                        {
                            categoryFilterSummary.setText(getString(R.string.kIPhoneIndexVarias));
                            break;
                        }
                        categoryFilterSummary.setText(mPlayerCategoryNames[i]);
                    }
                }
            }            
        }
        else
        {
            TextView categoryFilterSummary = (TextView)findViewById(R.id.category_filter_summary);
            if (mGoalkeeperCategoryFilter[ALL] == 1)
            {
                categoryFilterSummary.setText(getString(R.string.kIPhoneIndexTodas));
            }
            else
            {
                int numberOfItemsSelected = 0;
                for (int i = 0; i < mGoalkeeperCategoryFilter.length; i++)
                {
                    if (mGoalkeeperCategoryFilter[i] == 1)
                    {
                        numberOfItemsSelected++;
                        if (numberOfItemsSelected > 1)
                        {
                            categoryFilterSummary.setText(getString(R.string.kIPhoneIndexVarias));
                            break;
                        }
                        categoryFilterSummary.setText(mGoalkeeperCategoryNames[i]);
                    }
                }
            }            
        }
    }
    
}
