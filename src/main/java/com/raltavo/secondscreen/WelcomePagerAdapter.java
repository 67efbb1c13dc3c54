/*
 * Supplies the six welcome pages. Each WelcomePageFragment gets a one-based page number, so
 * position 0 becomes page 1.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

public class WelcomePagerAdapter extends FragmentPagerAdapter {
	
	public static final int WELCOME_PAGE_COUNT = 6;
	
	private final Context mContext;

    public WelcomePagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.mContext = activity;
    }

    @Override
    public Fragment getItem(int position) {
    	Bundle args = new Bundle();
    	
    	// The argument key is a string resource, and WelcomePageFragment reads the value back
    	// under that same key.
    	args.putInt(this.mContext.getString(R.string.ARG_PAGE), position + 1);
    	
        return Fragment.instantiate(this.mContext, WelcomePageFragment.class
                .getName(), args);
    }

    @Override
    public int getCount() {
        return WELCOME_PAGE_COUNT;
    }        
}
