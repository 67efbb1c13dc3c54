/*
 * Supplies the seven pages shown while a match is being played, creating each fragment from an
 * empty Bundle. getItem and getPageTitle both pass the pager position through
 * LoopViewPager.toRealPosition using getCount(), so a looping pager's positions land on the same
 * page index for the fragment and for its title. Pages that need match data, such as
 * PlayingMatchPageFragment, take it from the activity intent and not from these arguments.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.imbryk.viewPager.LoopViewPager;

public class PlayingMatchPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;

    public PlayingMatchPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        mContext = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Maps the looping pager's position to a page index in the range 0 to 6, the range this
        // switch handles.
        int realPosition = LoopViewPager.toRealPosition(position, getCount());
        
        // Create a new fragment for the position
        Fragment fragment;
        // Page order is in-game 0, lineup 1, statistics 2 (the target of
        // PlayingMatchPageFragment's stats click), physical 3, best players 4, videos 5, and
        // previous matches for anything else.
        switch(realPosition) {
        case 0:
            Bundle mainArgs = new Bundle();
            fragment = Fragment.instantiate (mContext, PlayingMatchPageFragment.class.getName(), mainArgs);
            break;
        case 1:
            Bundle statsArgs = new Bundle();
            fragment = Fragment.instantiate (mContext, TeamsPageFragmentVertical.class.getName(), statsArgs);
            break;
        case 2:
            Bundle statisticsArgs = new Bundle();
            fragment = Fragment.instantiate (mContext, StatisticsPageFragment.class.getName(), statisticsArgs);
            break;
        case 3:
        	Bundle physicaArgs = new Bundle();
            fragment = Fragment.instantiate (mContext, PhysicStatisticsPageFragment.class.getName(), physicaArgs);
            break;
        case 4:
        	Bundle bestPlayersPageArgs = new Bundle();
            fragment = Fragment.instantiate (mContext, BestPlayersPageFragment.class.getName(), bestPlayersPageArgs);
            break;            
        case 5:
            Bundle videosArgs = new Bundle();
            fragment = Fragment.instantiate (mContext, VideosPageFragment.class.getName(), videosArgs);
            break;            
        // Index 6 and any index outside 0 to 5 fall through to the previous-matches page.
        default:
            Bundle previousArgs = new Bundle();
            fragment = Fragment.instantiate (mContext, PreviousPageFragment.class.getName(), previousArgs);
            break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the switch branches, six explicit cases plus the default, or
        // pages go missing or repeat.
        return 7;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int realPosition = LoopViewPager.toRealPosition(position, getCount());
        
    	String title;
        // Follows the same index order as getItem, so each tab label matches its fragment.
        switch(realPosition) {
        case 0:
            title = mContext.getString(R.string.kHOIIngame);
            break;
        case 1:
            title = mContext.getString(R.string.kPALineup);
            break;
        case 2:
            title = mContext.getString(R.string.kPAStatistics);
        	break;
        case 3:
        	title = mContext.getString(R.string.kIPhoneMatchPhysicalHeader);
        	break;
    	case 4:
    		title = mContext.getString(R.string.kIPhoneMatchBestPlayersHeader);
    		break;
        case 5:
            title = mContext.getString(R.string.kHOVVideos);
        	break;
    	default:
        	title = mContext.getString(R.string.kPAPreMatch);
        	break;
        }
        return title;
    }
}
