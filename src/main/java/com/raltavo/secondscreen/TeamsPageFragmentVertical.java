/*
 * Vertical lineup page: maps tab ids to vertical child fragment classes and supplies the vertical
 * layout and tab styles, with no share button.
 */
package com.raltavo.secondscreen;

/**
 * Vertical variant of teams player page
 * 
 * 
 */
public class TeamsPageFragmentVertical extends TeamsPageFragment {

	public TeamsPageFragmentVertical() {
		super();
	}

	@Override
	protected String getFragmentClassName(String tabId) {
		// An unknown tab id gives an empty class name.
		return tabId.equals(STARTING_11_TAB) ? Starting11VerticalFragment.class.getName() : tabId.equals(ON_THE_PITCH_TAB) ? OnThePitchVerticalFragment.class.getName() : tabId
				.equals(SUBSTITUTES_TAB) ? SubstitutesVerticalFragment.class.getName() : "";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_teams_page_vertical;
	}

	@Override
	protected int getTabNotCheckedStyle() {
		return R.style.LineUpTabNotChecked;
	}

	@Override
	protected int getTabCheckedStyle() {
		return R.style.LineUpTabChecked;
	}

}
