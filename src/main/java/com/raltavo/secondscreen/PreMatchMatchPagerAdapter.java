/*
 * Supplies the three pages shown before a match starts: previous matches at index 0, lineups at 1
 * and videos at 2. Like the in-play adapter, it maps each pager position through
 * LoopViewPager.toRealPosition with getCount() in both getItem and getPageTitle, so fragment and
 * title stay paired.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.imbryk.viewPager.LoopViewPager;

public class PreMatchMatchPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Matches case 1 in getItem, the TeamsPageFragmentVertical lineup page.
	 */
	public static final int PAGE_LINEUPS = 1;
	
    private Context mContext;

    public PreMatchMatchPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        mContext = activity;
    }

    @Override
    public Fragment getItem(int position) {
        int realPosition = LoopViewPager.toRealPosition(position, getCount());
        Fragment fragment;
        switch(realPosition) {
        case 1:
            Bundle statsArgs = new Bundle();
            fragment = Fragment.instantiate (mContext, TeamsPageFragmentVertical.class.getName(), statsArgs);
            break;
        case 2:
            Bundle videosArgs = new Bundle();
            fragment = Fragment.instantiate (mContext, VideosPageFragment.class.getName(), videosArgs);
            break;            
        // Index 0 has no case of its own and lands here, so the previous-matches page comes first.
        default:
            Bundle previousArgs = new Bundle();
            fragment = Fragment.instantiate (mContext, PreviousPageFragment.class.getName(), previousArgs);
            break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Covers index 0 through the default branch plus cases 1 and 2; a change here needs
        // matching switch cases.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int realPosition = LoopViewPager.toRealPosition(position, getCount());

    	String title;
        switch(realPosition) {
        case 1:
            title = mContext.getString(R.string.kPALineup);
            break;
        case 2:
            title = mContext.getString(R.string.kHOVVideos);
        	break;
    	default:
        	title = mContext.getString(R.string.kPAPreMatch);
        	break;
        }
        return title;
    }
}
