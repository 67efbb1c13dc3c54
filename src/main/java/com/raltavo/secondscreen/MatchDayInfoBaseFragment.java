/*
 * Fragment base whose setMatchDay does nothing unless a subclass overrides it.
 */
package com.raltavo.secondscreen;

import android.support.v4.app.Fragment;

public class MatchDayInfoBaseFragment extends Fragment {
	public void setMatchDay(int matchDay) {}
}
